/*
 * Holds one priority option and, when run, stores it as the chosen priority in the shared state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class PrioritySelectAction(
    private val selected: String,
    private val priority: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        priority.value = selected
    }
}
