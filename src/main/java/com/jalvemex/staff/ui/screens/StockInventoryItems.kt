/*
 * Acts as a LazyListScope content block that adds one InventoryCard per inventory entry, each
 * calling onEnrollItem with its own item.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import com.jalvemex.staff.model.InventoryItem

internal class StockInventoryItems(
    private val inventory: List<InventoryItem>,
    private val onEnrollItem: (InventoryItem) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The per-item lambda is remembered and rebuilt only when the item or the callback
        // changes.
        scope.items(inventory) { item ->
            InventoryCard(
                item = item,
                onEnroll = remember(onEnrollItem, item) { { onEnrollItem(item) } }
            )
        }
    }
}
