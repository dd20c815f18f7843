/*
 * A click action that stores its fixed brand name into the shared selected-brand state when
 * invoked.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private class SelectBrandAction(
    private val brandName: String,
    private val brand: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        brand.value = brandName
    }
}
