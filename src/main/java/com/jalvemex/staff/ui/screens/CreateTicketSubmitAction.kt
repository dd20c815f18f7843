/*
 * Submits a new ticket only when subject and message are both non-blank, passing them trimmed and
 * the priority unchanged.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class CreateTicketSubmitAction(
    private val onSubmit: (String, String, String) -> Unit,
    private val subject: MutableState<String>,
    private val message: MutableState<String>,
    private val priority: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Whitespace-only input counts as blank, so the call then does nothing.
        if (!subject.value.isBlank() && !message.value.isBlank()) {
            onSubmit(
                subject.value.trim(),
                message.value.trim(),
                priority.value
            )
        }
    }
}
