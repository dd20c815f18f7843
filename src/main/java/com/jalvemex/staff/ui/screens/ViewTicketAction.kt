/*
 * Holds one ticket and, when run, stores it in viewingTicket, replacing any ticket held there
 * before.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.SupportTicket

internal class ViewTicketAction(
    private val ticket: SupportTicket,
    private val viewingTicket: MutableState<SupportTicket?>
) : () -> Unit {
    override fun invoke() {
        viewingTicket.value = ticket
    }
}
