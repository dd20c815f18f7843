/*
 * Keeps the raw ledger number as typed; saving trims it and sends it under two keys.
 */
package com.jalvemex.staff.ui.screens

internal class EditCustomerShopLedgerNoUpdate(
    private val shopLedgerNo: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        shopLedgerNo.value = value
    }
}
