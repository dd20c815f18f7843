/*
 * Gives the key that key returns for the item at a list index.
 */
package com.jalvemex.staff.ui.screens

internal class KeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
