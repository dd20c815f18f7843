/*
 * Checkbox change handler that stores the checkbox's reported checked value directly in the shared
 * consent state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ConsentCheckedChange(
    private val consentCheckedState: MutableState<Boolean>,
)
    : (Boolean) -> Unit {
    override fun invoke(checked: Boolean): Unit {
        consentCheckedState.value = checked
    }
}
