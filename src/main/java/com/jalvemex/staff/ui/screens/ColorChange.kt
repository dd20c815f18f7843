/*
 * Text-change handler that stores the typed color into its state as is, without filtering.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ColorChange(private val colorState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        colorState.value = value
    }
}
