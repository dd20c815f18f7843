/*
 * Function object that stores each typed first-due-date string into shared state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class FirstDueDateChange(
    val firstDueDate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        firstDueDate.value = value
    }
}
