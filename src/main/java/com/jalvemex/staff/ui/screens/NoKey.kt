package com.jalvemex.staff.ui.screens

// Default lazy-list content type: every item yields null.
private object NoKey : (Any?) -> Nothing? {
    /**
     * Returning null for every row puts all rows in one reuse group.
     */
    override fun invoke(item: Any?) = null
}
