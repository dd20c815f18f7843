/*
 * Click handler that writes its fixed method string into the shared selectedMethod state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class MethodSelectAction(
    private val method: String,
    private val selectedMethod: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedMethod.value = method
    }
}
