/*
 * Adapts a per-device content-type function to index form by looking up items[i] first.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device

private class ItemContentType(
    private val contentType: (Device) -> Any,
    private val items: List<Device>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = contentType(items[i])
}
