package com.jalvemex.staff.ui.screens

import android.content.Context
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.util.PrintHelper

/**
 * Shares the "bn" contract. This click does not log: logging runs only if PrintHelper invokes
 * onSuccess.
 */
internal fun ShareContractBnClick(
    context: Context, shop: Shop, customer: Customer,
    dev: Device, onLogPrint: ((String, String, String, String, Boolean) -> Unit)?
) {
    PrintHelper.shareContract(
        context, shop, customer, dev, "bn", false,
        onSuccess = LogShareBnClick(onLogPrint, customer, dev)
    )
}
