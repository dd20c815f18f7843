/*
 * Callback that only ever sets the shared printer setup dialog flag to true.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowPrinterSetupDialogOpen(
    private val showPrinterSetupDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPrinterSetupDialog.value = true
    }
}
