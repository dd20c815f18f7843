/*
 * Writes every chosen default payment place into its state, replacing the old value.
 */
package com.jalvemex.staff.ui.screens

internal class DefaultPaymentPlaceChanged(private val defaultPaymentPlaceState: androidx.compose.runtime.MutableState<String>) :
        (String) -> Unit {
    override fun invoke(value: String) {
        defaultPaymentPlaceState.value = value
    }
}
