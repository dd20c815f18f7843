package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device

/**
 * Filter device-device yang sudah di-release.
 */
internal val isDeviceReleased: (Device) -> Boolean = { dev ->
    dev.isReleased || dev.status.equals("released", ignoreCase = true) ||
        dev.status.equals("completed", ignoreCase = true)
}
