package com.jalvemex.staff.ui.components

/** Click handler that selects the Customers screen. */
internal class NavCustomers(private val onSelectScreen: (String) -> Unit) : () -> Unit {
    /**
     * The fixed key "customers" goes straight to onSelectScreen; renaming it changes what callers
     * receive.
     */
    override fun invoke() { onSelectScreen("customers") }
}
