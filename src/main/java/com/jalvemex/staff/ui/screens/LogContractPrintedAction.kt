package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.viewmodel.ShopViewModel

internal class LogContractPrintedAction(
    private val shopViewModel: ShopViewModel
) : (String?, String?, String?, String, Boolean) -> Unit {
    /**
     * Forwards all five arguments unchanged and in order. Null ids and phone are passed through
     * without checks.
     */
    override fun invoke(iccid: String?, clientDocId: String?, customerPhone: String?, lang: String, empty: Boolean) {
        shopViewModel.logContractPrinted(
            iccid,
            clientDocId,
            customerPhone,
            lang,
            empty,
        )
    }
}
