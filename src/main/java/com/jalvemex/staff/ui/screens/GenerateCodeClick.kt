/*
 * Forwards a generate-code click for one device to the caller's handler.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device

private fun GenerateCodeClick(
    onGenerateCode: (Device) -> Unit,
    dev: Device
) {
    onGenerateCode(dev)
}
