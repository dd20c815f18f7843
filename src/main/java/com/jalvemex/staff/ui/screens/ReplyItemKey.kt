/*
 * Maps a list position to the key that its reply yields, for keying lazy-list items.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.TicketReply

internal class ReplyItemKey(
    private val key: (TicketReply) -> Any,
    private val items: List<TicketReply>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key.invoke(items[index])
}
