/*
 * Click handler that writes its brand into the shared state, selecting that chip.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class BrandChipClick(private val brand: String, private val brandState: MutableState<String>) : () -> Unit {
    override fun invoke() {
        brandState.value = brand
    }
}
