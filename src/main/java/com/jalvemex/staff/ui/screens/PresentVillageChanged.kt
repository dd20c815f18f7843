/*
 * A (String) -> Unit handler that writes each new text into the present-village state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class PresentVillageChanged(
    private val presentVillage: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        presentVillage.value = value
    }
}
