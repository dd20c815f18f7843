/*
 * Fills a lazy list with the ticket header, then one row for each reply.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.lazy.LazyListScope

import com.jalvemex.staff.model.SupportTicket

internal class TicketThreadLazyContent(
    private val ticket: SupportTicket,
    private val sdf: java.text.SimpleDateFormat,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            TicketThreadHeader(ticket = ticket)
        }
        val replies = ticket.replies
        scope.items(
            count = replies.size,
            contentType = ReplyContentType({ null }, replies),
        ) { index ->
            ReplyItemContent(replies, sdf)(this, index)
        }
    }
}
