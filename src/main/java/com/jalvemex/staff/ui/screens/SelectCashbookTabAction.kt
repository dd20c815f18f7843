/*
 * Switches the selected tab state to index 1, replacing any previous selection.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

/** Sets selected tab to 1. */
internal class SelectCashbookTabAction(
    private val selectedTabState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        selectedTabState.value = 1
    }
}
