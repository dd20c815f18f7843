/*
 * Callback that copies each new switch value into the shared sigAreaManager state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class SigAreaManagerChange(
    private val sigAreaManager: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        sigAreaManager.value = value
    }
}
