/*
 * Text-change handler that stores the typed installment text and flags it as overridden.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class InstallmentValueChange(
    val customInstallmentStr: MutableState<String>,
    val isInstallmentOverridden: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(value: String) {
        customInstallmentStr.value = value
        // Raised on every edit, including clearing the field to empty.
        isInstallmentOverridden.value = true
    }
}
