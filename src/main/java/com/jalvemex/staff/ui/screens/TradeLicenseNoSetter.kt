/*
 * Stores each trade license number entry in the held state, replacing the old one.
 */
package com.jalvemex.staff.ui.screens

internal class TradeLicenseNoSetter(private val tradeLicenseNoState: androidx.compose.runtime.MutableState<String>) :
        (String) -> Unit {
    override fun invoke(value: String) {
        tradeLicenseNoState.value = value
    }
}
