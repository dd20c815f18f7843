package com.jalvemex.staff.ui.components

/** Click handler that selects the Installments screen. */
internal class NavInstallments(private val onSelectScreen: (String) -> Unit) : () -> Unit {
    /**
     * The key "installments" is the only value this handler ever emits.
     */
    override fun invoke() { onSelectScreen("installments") }
}
