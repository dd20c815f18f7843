/*
 * Returns a change handler that writes each new IMEI 1 text into state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun AddStockDialogImei1Change(
    imei1: MutableState<String>
): (String) -> Unit = {
    imei1.value = it
}
