/*
 * Turns a per-item key function into a per-index one by reading items at index first.
 */
package com.jalvemex.staff.ui.screens

class IndexedItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
