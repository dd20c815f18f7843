/*
 * Adapts a per-item key function to index form; indexes outside items throw.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.InventoryItem

private fun StockScreenItemKey(
    key: (InventoryItem) -> Any,
    items: List<InventoryItem>
): (Int) -> Any = { index: Int -> key(items[index]) }
