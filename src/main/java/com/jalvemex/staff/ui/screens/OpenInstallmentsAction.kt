/*
 * Sets the shared screen key to "installments" and leaves any preselected stock item as it was.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private class OpenInstallmentsAction(
    private val currentScreen: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        currentScreen.value = "installments"
    }
}
