/*
 * Gives the content type of the item at a list index.
 */
package com.jalvemex.staff.ui.screens

internal class ContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
