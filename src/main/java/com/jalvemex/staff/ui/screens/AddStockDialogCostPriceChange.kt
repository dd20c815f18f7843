/*
 * Returns a change handler storing raw cost text; parsing happens only on add.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun AddStockDialogCostPriceChange(
    costPrice: MutableState<String>
): (String) -> Unit = {
    costPrice.value = it
}
