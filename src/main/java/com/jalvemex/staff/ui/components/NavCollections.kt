package com.jalvemex.staff.ui.components

/** Click handler that selects the Collections screen. */
internal class NavCollections(private val onSelectScreen: (String) -> Unit) : () -> Unit {
    /**
     * Forwards "collections" verbatim; onSelectScreen must accept this exact string to react.
     */
    override fun invoke() { onSelectScreen("collections") }
}
