/*
 * Text-change handler that writes each typed late-fee rate into shared state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class LateFeeRateChange(
    val lateFeeRateStr: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        lateFeeRateStr.value = value
    }
}
