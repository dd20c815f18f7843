package com.jalvemex.staff.ui.components

/** Click handler that selects the Stock screen. */
internal class NavStock(private val onSelectScreen: (String) -> Unit) : () -> Unit {
    /**
     * Each invoke forwards the exact lowercase literal "stock", with no validation or mapping.
     */
    override fun invoke() { onSelectScreen("stock") }
}
