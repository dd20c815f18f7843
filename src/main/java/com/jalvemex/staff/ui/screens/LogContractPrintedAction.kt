package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.viewmodel.ShopViewModel

internal class LogContractPrintedAction(
    private val shopViewModel: ShopViewModel
) : (String?, String?, String?, String, Boolean) -> Unit {
    /**
     * Forwards all five arguments unchanged and in order. Null ids and member number are passed through
     * without checks.
     */
    override fun invoke(customerId: String?, deviceId: String?, memberNo: String?, language: String, isBlank: Boolean) {
        shopViewModel.logContractPrinted(
            customerId,
            deviceId,
            memberNo,
            language,
            isBlank,
        )
    }
}
