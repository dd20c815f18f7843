/*
 * Builds the callback that reports a customer deletion result with a toast, using the caller's
 * message when given and a default text otherwise.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.Customer

private fun DeleteResultHandler(context: Context, deletingCustomer: MutableState<Customer?>, selectedCustomer: MutableState<Customer?>): (Boolean, String?) -> Unit {
    return { success: Boolean, message: String? ->
            if (success) {
                // On success the pending delete and the open detail selection are both cleared, so
                // no view keeps pointing at the removed customer.
                deletingCustomer.value = null
                selectedCustomer.value = null
                Toast.makeText(
                    context,
                    message ?: "Customer deleted successfully.",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Failure leaves both states untouched and shows a longer toast.
                Toast.makeText(
                    context,
                    message ?: "Failed to delete customer.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
}
