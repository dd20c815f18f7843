/*
 * Builds a click handler that writes the given method into the shared selection state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private fun DownPaymentMethodSelect(method: String, downPaymentMethod: MutableState<String>): () -> Unit {
    return { downPaymentMethod.value = method }
}
