package com.jalvemex.staff.ui.screens

/**
 * Turns a per-item key function into an index lookup over items.
 */
class IndexedItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException.
        return key(items[index])
    }
}
