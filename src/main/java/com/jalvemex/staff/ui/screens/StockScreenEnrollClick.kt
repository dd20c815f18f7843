/*
 * Wraps onEnrollItem into a no-argument click handler bound to one item.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.InventoryItem

private fun StockScreenEnrollClick(
    onEnrollItem: (InventoryItem) -> Unit,
    item: InventoryItem
): () -> Unit = {
    onEnrollItem(item)
}
