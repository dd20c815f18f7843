package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Stores the typed text unparsed, so empty or non-numeric input is kept.
 */
internal class LateFeeRateChange(
    private val lateFeeRate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        lateFeeRate.value = value
    }
}
