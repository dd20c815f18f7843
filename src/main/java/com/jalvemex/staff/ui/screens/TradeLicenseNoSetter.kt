package com.jalvemex.staff.ui.screens

/**
 * Stores input unchanged; no trimming or validation happens here.
 */
internal class TradeLicenseNoSetter(private val tradeLicenseNoDelegate: androidx.compose.runtime.MutableState<String>) :
        (String) -> Unit {
    override fun invoke(value: String) {
        tradeLicenseNoDelegate.value = value
    }
}
