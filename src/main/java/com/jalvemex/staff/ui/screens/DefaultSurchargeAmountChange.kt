/*
 * Copies each new text value into the caller's default surcharge amount state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class DefaultSurchargeAmountChange(
    private val defaultSurchargeAmount: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        defaultSurchargeAmount.value = value
    }
}
