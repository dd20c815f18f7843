package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device

/**
 * True for a device that is released (or whose status says released or completed).
 */
internal val isDeviceReleased: (Device) -> Boolean = { dev ->
    dev.isReleased || dev.status.equals("released", ignoreCase = true) ||
        dev.status.equals("completed", ignoreCase = true)
}
