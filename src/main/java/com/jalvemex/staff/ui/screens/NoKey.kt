package com.jalvemex.staff.ui.screens

// Default lazy-list content type: every item yields null.
private object NoKey : (Any?) -> Void? {
    /**
     * Returning null for every row puts all rows in one reuse group.
     */
    override fun invoke(obj: Any?) = null
}
