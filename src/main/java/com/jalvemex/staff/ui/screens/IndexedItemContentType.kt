/*
 * Turns a per-item content-type function into a per-index one; an index outside items throws.
 */
package com.jalvemex.staff.ui.screens

class IndexedItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
