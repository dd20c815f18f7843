package com.jalvemex.staff.ui.screens

// Default content type for list items: none.
internal object NullKey : (Any?) -> Nothing? {
    /**
     * Shared singleton that ignores its argument, so every item gets null.
     */
    override fun invoke(value: Any?): Nothing? = null
}
