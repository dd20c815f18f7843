package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun onLedgerRegNoChange(ledgerRegNoDelegate: MutableState<String>): (String) -> Unit {
    // The text is stored exactly as typed, with no trimming or checks.
    return { ledgerRegNoDelegate.value = it }
}
