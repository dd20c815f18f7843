/*
 * Returns a change handler storing raw retail text; parsing happens only on add.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun AddStockDialogRetailPriceChange(
    retailPrice: MutableState<String>
): (String) -> Unit = {
    retailPrice.value = it
}
