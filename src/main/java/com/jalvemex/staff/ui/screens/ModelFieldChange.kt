/*
 * Text-change handler that stores the typed model name into its state as is.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ModelFieldChange(private val modelState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        modelState.value = value
    }
}
