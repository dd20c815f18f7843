/*
 * Returns a change handler that writes each new IMEI 2 text into state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun AddStockDialogImei2Change(
    imei2: MutableState<String>
): (String) -> Unit = {
    imei2.value = it
}
