/*
 * Returns a change handler that writes each new value into ledgerRegNoState as given, with no
 * trimming or validation.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun onLedgerRegNoChange(ledgerRegNoState: MutableState<String>): (String) -> Unit {
    return { ledgerRegNoState.value = it }
}
