/*
 * Stores each edited cheque number in the caller-owned Compose state, overwriting what was there
 * before.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

class ChequeNoChanged(
    private val chequeNo: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        chequeNo.value = value
    }
}
