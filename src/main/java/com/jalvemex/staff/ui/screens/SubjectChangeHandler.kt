/*
 * Writes each edited subject text into the shared state, replacing the previous value.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class SubjectChangeHandler(
    private val subject: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        subject.value = value
    }
}
