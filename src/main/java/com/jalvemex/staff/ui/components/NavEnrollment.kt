package com.jalvemex.staff.ui.components

/** Click handler that selects the Enrollment screen. */
internal class NavEnrollment(private val onSelectScreen: (String) -> Unit) : () -> Unit {
    /**
     * Usable anywhere a no-argument lambda is expected; every call sends "enrollment" unchanged.
     */
    override fun invoke() { onSelectScreen("enrollment") }
}
