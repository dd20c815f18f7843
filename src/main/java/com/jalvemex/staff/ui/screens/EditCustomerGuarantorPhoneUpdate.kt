package com.jalvemex.staff.ui.screens

internal class EditCustomerGuarantorPhoneUpdate(
    private val guarantorPhone: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    /**
     * Keeps raw input; saving trims it and sends it as guarantorPhone.
     */
    override fun invoke(value: String) {
        guarantorPhone.value = value
    }
}
