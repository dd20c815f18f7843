package com.jalvemex.staff.ui.components

/** Click handler that selects the Slots screen. */
internal class NavSlots(private val onSelectScreen: (String) -> Unit) : () -> Unit {
    /**
     * Emits "slots" on every call; the key never varies with state.
     */
    override fun invoke() { onSelectScreen("slots") }
}
