/*
 * Returns a click handler that opens the form date picker by setting its flag.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun onFormDateClick(showFormDatePickerState: MutableState<Boolean>): () -> Unit {
    return { showFormDatePickerState.value = true }
}
