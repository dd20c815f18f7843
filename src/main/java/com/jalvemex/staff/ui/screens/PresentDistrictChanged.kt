/*
 * A (String) -> Unit handler that writes each new text into the present-district state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class PresentDistrictChanged(
    private val presentDistrict: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        presentDistrict.value = value
    }
}
