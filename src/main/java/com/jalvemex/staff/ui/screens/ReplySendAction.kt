/*
 * Sends the trimmed draft through the callback and then clears it, and does nothing when the draft
 * is blank.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ReplySendAction(
    private val onSendReply: (String) -> Unit,
    private val replyText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (replyText.value.isNotBlank()) {
            onSendReply(replyText.value.trim())
            replyText.value = ""
        }
    }
}
