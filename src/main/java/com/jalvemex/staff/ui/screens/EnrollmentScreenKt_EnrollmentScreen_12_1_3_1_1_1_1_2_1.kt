package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun onFormDateClick(showFormDatePickerDelegate: MutableState<Boolean>): () -> Unit {
    // This only raises the flag that shows the picker; no date is set here.
    return { showFormDatePickerDelegate.value = true }
}
