/*
 * Sets the shared contract-language state to "bn" each time it is invoked.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class SetBanglaContractLanguage(
    private val contractLanguage: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        contractLanguage.value = "bn"
    }
}
