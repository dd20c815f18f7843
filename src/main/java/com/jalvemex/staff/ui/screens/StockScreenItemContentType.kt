/*
 * Adapts a per-item content-type function to index form; out-of-range indexes throw.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.InventoryItem

private fun StockScreenItemContentType(
    contentType: (InventoryItem) -> Any?,
    items: List<InventoryItem>
): (Int) -> Any? = { index: Int -> contentType(items[index]) }
