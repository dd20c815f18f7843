/*
 * Writes each received string into the held notes state, replacing its value.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private class SetNotes(
    private val notes: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        notes.value = value
    }
}
