/*
 * Adapts onToggleLanguage into a no-argument callback fixed to "en".
 */
package com.jalvemex.staff.ui.screens

internal class ToggleEnglish(
    private val onToggleLanguage: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onToggleLanguage("en")
    }
}
