/*
 * Calls PrintHelper.saveContractToDownloads for one shop, customer and device when invoked,
 * passing a SaveContractLogCallback for that device as onSuccess.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.util.PrintHelper

class SaveContractAction(
    private val context: Context,
    private val shop: Shop,
    private val matchingCustomer: Customer,
    private val dev: Device,
    private val onLogPrint: ((String, String, String, String, Boolean) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // The "bn" code and false flag here must match the values SaveContractLogCallback logs,
        // since those are fixed inside it.
        PrintHelper.saveContractToDownloads(
            context, shop, matchingCustomer, dev, "bn", false,
            onSuccess = SaveContractLogCallback(onLogPrint, dev)
        )
    }
}
