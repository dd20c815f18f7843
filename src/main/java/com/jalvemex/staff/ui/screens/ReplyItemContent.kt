/*
 * Draws one reply of a ticket thread as a chat bubble in a lazy list row. The reply is picked by
 * position from the list given at construction. Its role sets the alignment and the container
 * colour, and the shared date formatter renders its time. Each bubble stacks the sender name, a
 * line with email and time, and the message body.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jalvemex.staff.model.TicketReply
import com.jalvemex.staff.ui.theme.AppSpacing

import java.util.Date

internal class ReplyItemContent(
    private val items: List<TicketReply>,
    private val sdf: java.text.SimpleDateFormat,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if the index is outside the list, so the lazy list's count must match items.size.
        val reply = items[index]
        // Replies written by the shop are aligned to the end, all others to the start
        val fromUser = reply.role != "shopAdmin"
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (fromUser) Arrangement.Start else Arrangement.End,
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(0.85f),
                shape = RoundedCornerShape(AppSpacing.cardRadius),
                color = if (fromUser) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.primaryContainer,
            ) {
                Column(
                    modifier = Modifier.padding(AppSpacing.cardPadding),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
                ) {
                    Text(
                        text = reply.sender.ifBlank { if (fromUser) "Customer" else "Shop" },
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    Text(
                        "${reply.senderEmail} · ${sdf.format(Date(reply.timestamp))}",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Text(
                        reply.message,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}
