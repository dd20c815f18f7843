/*
 * Stores each new quantity text as typed into shared state; no parsing happens here.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class QuantityChangeAction(
    private val quantityStr: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        quantityStr.value = value
    }
}
