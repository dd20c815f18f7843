/*
 * Forwards a lock click for one device to the caller's handler.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device

private fun LockDeviceClick(
    onLockDevice: (Device) -> Unit,
    dev: Device
) {
    onLockDevice(dev)
}
