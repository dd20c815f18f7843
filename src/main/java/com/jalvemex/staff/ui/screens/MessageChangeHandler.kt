/*
 * Writes each edited message text into the shared state, replacing the previous value.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class MessageChangeHandler(
    private val message: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        message.value = value
    }
}
