/*
 * Returns a callback that stores each edited text in paymentPlace.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private fun PaymentPlaceChanged(paymentPlace: MutableState<String>): (String) -> Unit {
    return { paymentPlace.value = it }
}
