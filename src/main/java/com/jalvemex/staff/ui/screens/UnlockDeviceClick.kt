/*
 * Forwards an unlock click for one device to the caller's handler.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device

private fun UnlockDeviceClick(
    onUnlockDevice: (Device) -> Unit,
    dev: Device
) {
    onUnlockDevice(dev)
}
