/*
 * Maps a list position to the content type that its reply yields, for typing lazy-list items.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.TicketReply

internal class ReplyContentType(
    private val contentType: (TicketReply) -> Any?,
    private val items: List<TicketReply>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType.invoke(items[index])
}
