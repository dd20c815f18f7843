/*
 * A (String) -> Unit handler that writes each new text into the present-thana state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class PresentThanaChanged(
    private val presentThana: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        presentThana.value = value
    }
}
