/*
 * Returns a change handler that writes each new brand text into its state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun AddStockDialogBrandChange(
    brand: MutableState<String>
): (String) -> Unit = {
    brand.value = it
}
