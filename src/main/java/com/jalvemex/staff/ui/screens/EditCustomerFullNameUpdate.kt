/*
 * Keeps raw input as typed; saving trims it and sends it as name.
 */
package com.jalvemex.staff.ui.screens

internal class EditCustomerFullNameUpdate(
    private val fullName: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        fullName.value = value
    }
}
