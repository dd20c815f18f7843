/*
 * Writes each edit from the text field straight into the shared draft state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ReplyTextChanged(
    private val replyText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) { replyText.value = text }
}
