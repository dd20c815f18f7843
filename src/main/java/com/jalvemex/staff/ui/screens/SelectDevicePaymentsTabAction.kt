/*
 * Sets the selected tab state to index 0, the first tab.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectDevicePaymentsTabAction(
    private val selectedTabState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        selectedTabState.value = 0
    }
}
