/*
 * Callback that copies each new switch value into the shared sigInvestigator state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class SigInvestigatorChange(
    private val sigInvestigator: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        sigInvestigator.value = value
    }
}
