/*
 * Writes each edited bank name straight into the caller's Compose state, replacing the previous
 * text.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

class BankNameChanged(
    private val bankName: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        bankName.value = value
    }
}
