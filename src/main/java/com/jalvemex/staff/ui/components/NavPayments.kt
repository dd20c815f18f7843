package com.jalvemex.staff.ui.components

/** Click handler that selects the Payments screen. */
internal class NavPayments(private val onSelectScreen: (String) -> Unit) : () -> Unit {
    /**
     * Calls onSelectScreen once per invoke with the fixed key "payments".
     */
    override fun invoke() { onSelectScreen("payments") }
}
