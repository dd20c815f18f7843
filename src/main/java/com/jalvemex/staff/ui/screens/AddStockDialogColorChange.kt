/*
 * Returns a change handler that copies each edited color text into state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun AddStockDialogColorChange(
    color: MutableState<String>
): (String) -> Unit = {
    color.value = it
}
