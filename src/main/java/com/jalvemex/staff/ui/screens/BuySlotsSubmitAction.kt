/*
 * Submit handler that reads the dialog's shared method and reference state and passes them, with
 * qty, to onSubmit.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class BuySlotsSubmitAction(
    private val qty: Int,
    private val onSubmit: (Int, String, String) -> Unit,
    private val reference: MutableState<String>,
    private val selectedMethod: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Does nothing unless qty is positive and reference is non-blank; the reference is sent
        // trimmed, so " AB1 " becomes "AB1".
        if (qty > 0 && reference.value.isNotBlank()) onSubmit(qty, selectedMethod.value, reference.value.trim())
    }
}
