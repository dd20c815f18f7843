package com.jalvemex.staff.ui.screens

import android.content.Context
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.util.PrintHelper

class PrintContractAction(
    private val context: Context,
    private val shop: Shop,
    private val matchingCustomer: Customer,
    private val dev: Device,
    private val onLogPrint: ((String, String, String, String, Boolean) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // Logging happens only through onContractPrinted, so a failed print records nothing. The "en" code
        // must match PrintContractLogCallback's.
        PrintHelper.printContract(
            context, shop, matchingCustomer, dev, "en", false,
            onContractPrinted = PrintContractLogCallback(onLogPrint, dev)
        )
    }
}
