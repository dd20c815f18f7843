/*
 * Maps a lazy-list index to the key function's result for that item.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device

private class ItemKey(
    private val key: (Device) -> Any,
    private val items: List<Device>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
