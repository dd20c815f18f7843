/*
 * Returns a click handler setting showAddDialog true; repeated clicks keep it true.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun StockScreenShowAddClick(
    showAddDialog: MutableState<Boolean>
): () -> Unit = {
    showAddDialog.value = true
}
