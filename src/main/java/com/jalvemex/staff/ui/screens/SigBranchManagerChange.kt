/*
 * Callback that copies each new switch value into the shared sigBranchManager state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class SigBranchManagerChange(
    private val sigBranchManager: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        sigBranchManager.value = value
    }
}
