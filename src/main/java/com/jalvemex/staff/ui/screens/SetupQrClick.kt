/*
 * Passes the device to the setup-QR handler; a null handler ignores it.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device

private fun SetupQrClick(
    onShowSetupQr: ((Device) -> Unit)?,
    dev: Device
) {
    onShowSetupQr?.invoke(dev)
}
