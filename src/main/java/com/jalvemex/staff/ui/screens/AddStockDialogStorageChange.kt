/*
 * Returns a change handler that writes each new storage text into state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun AddStockDialogStorageChange(
    storage: MutableState<String>
): (String) -> Unit = {
    storage.value = it
}
