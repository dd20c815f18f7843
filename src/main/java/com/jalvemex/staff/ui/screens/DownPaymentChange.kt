/*
 * Writes each new down-payment text directly into the given state, without changing it.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class DownPaymentChange(
    private val downPaymentStrState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        downPaymentStrState.value = value
    }
}
