/*
 * Passes the device's customer id, id, member number, "en" and false to onLogPrint; skipped when
 * onLogPrint is null.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device

class PrintContractLogCallback(
    private val onLogPrint: ((String, String, String, String, Boolean) -> Unit)?,
    private val dev: Device
) : () -> Unit {
    override fun invoke() {
        onLogPrint?.invoke(dev.customerId, dev.id, dev.memberNo.toString(), "en", false)
    }
}
