package com.jalvemex.staff.ui.screens

import android.content.Context
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.util.PrintHelper

/**
 * Prints the "bn" contract. This click does not log: logging runs only if PrintHelper invokes
 * onContractPrinted.
 */
internal fun PrintContractBnClick(
    context: Context, shop: Shop, customer: Customer,
    dev: Device, onLogPrint: ((String, String, String, String, Boolean) -> Unit)?
) {
    PrintHelper.printContract(
        context, shop, customer, dev, "bn", false,
        onContractPrinted = LogPrintBnClick(onLogPrint, customer, dev)
    )
}
