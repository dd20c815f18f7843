package com.jalvemex.staff.ui.components

/** Click handler that selects the Reports screen. */
internal class NavReports(private val onSelectScreen: (String) -> Unit) : () -> Unit {
    /**
     * Sends the literal "reports"; spelling must match whatever interprets onSelectScreen keys.
     */
    override fun invoke() { onSelectScreen("reports") }
}
