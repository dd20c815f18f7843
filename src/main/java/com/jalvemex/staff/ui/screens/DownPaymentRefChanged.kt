/*
 * Builds a text-change callback that stores each new value in downPaymentRef.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private fun DownPaymentRefChanged(downPaymentRef: MutableState<String>): (String) -> Unit {
    return { downPaymentRef.value = it }
}
