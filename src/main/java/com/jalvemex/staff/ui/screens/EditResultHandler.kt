/*
 * Builds the callback run after a customer edit, confirming success with a short toast and closing
 * the edit state.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.Customer

private fun EditResultHandler(context: Context, editingCustomer: MutableState<Customer?>): (Boolean) -> Unit {
    // A failed edit does nothing here, so the edit state stays open.
    return { success: Boolean ->
            if (success) {
                Toast.makeText(context, "Customer details updated!", Toast.LENGTH_SHORT).show()
                editingCustomer.value = null
            }
        }
}
