package com.jalvemex.staff.ui.screens

/**
 * Key function that yields null for every item, whatever is passed.
 */
object DefaultItemKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
