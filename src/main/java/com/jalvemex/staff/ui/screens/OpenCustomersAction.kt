/*
 * Clears any preselected stock item, then sets the shared screen key to "customers", so that
 * screen opens with no item chosen.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.InventoryItem

private class OpenCustomersAction(
    private val enrollPreselectedStock: MutableState<InventoryItem?>,
    private val currentScreen: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        enrollPreselectedStock.value = null
        currentScreen.value = "customers"
    }
}
