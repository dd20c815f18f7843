package com.jalvemex.staff.ui.screens

internal class EditCustomerAddressUpdate(
    private val address: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    /**
     * Keeps raw input; saving trims it and sends it as address.
     */
    override fun invoke(value: String) {
        address.value = value
    }
}
