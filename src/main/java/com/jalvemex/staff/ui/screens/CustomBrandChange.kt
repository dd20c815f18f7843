/*
 * A callback object that writes each string it receives into the shared custom-brand state holder.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class CustomBrandChange(
    private val customBrand: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        customBrand.value = value
    }
}
