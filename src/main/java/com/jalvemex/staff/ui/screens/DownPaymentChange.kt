package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Stores the typed text as-is, with no parsing or validation.
 */
internal class DownPaymentChange(
    private val downPaymentStrDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        downPaymentStrDelegate.value = value
    }
}
