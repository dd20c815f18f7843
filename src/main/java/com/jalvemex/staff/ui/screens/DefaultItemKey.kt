/*
 * Key function that ignores its item and always returns null.
 */
package com.jalvemex.staff.ui.screens

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
