package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.InventoryItem

private class EnrollmentItemSelectedAction(
    private val enrollPreselectedStock: MutableState<InventoryItem?>,
    private val currentScreen: MutableState<String>
) : (InventoryItem) -> Unit {
    /**
     * The item is written before the screen switch. "enrollment" is not a bar key, so no tab shows
     * as selected there.
     */
    override fun invoke(item: InventoryItem) {
        // Preselect the chosen stock item and open the enrollment screen.
        enrollPreselectedStock.value = item
        currentScreen.value = "enrollment"
    }
}
