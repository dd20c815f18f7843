/*
 * Adapts onToggleLanguage into a no-argument callback fixed to "bn".
 */
package com.jalvemex.staff.ui.screens

internal class ToggleBangla(
    private val onToggleLanguage: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onToggleLanguage("bn")
    }
}
