/*
 * Copies each new text value into the caller's default surcharge months state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class DefaultSurchargeMonthsChange(
    private val defaultSurchargeMonths: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        defaultSurchargeMonths.value = value
    }
}
