/*
 * Lays out one ticket as a column of up to three parts: a header row with the subject and a status
 * chip, then a message preview, then a reply count when there are replies. The parts sit
 * AppSpacing.xs apart and start at the left edge.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.jalvemex.staff.model.SupportTicket
import com.jalvemex.staff.ui.components.StatusChip
import com.jalvemex.staff.ui.theme.AppSpacing

@Composable
internal fun ColumnScope.TicketSummary(ticket: SupportTicket) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.xs),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the subject only the width left after the spacer and chip, so a long
            // subject is cut to one line with an ellipsis and the chip stays in the row.
            Text(
                ticket.subject,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.width(AppSpacing.sm))
            // The same status is passed twice, once uppercased and once lowercased; e.g. "Open"
            // gives "OPEN" and "open".
            StatusChip(ticket.status.uppercase(), ticket.status.lowercase())
        }
        Text(
            ticket.message,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        // Tickets with no replies show no count line; with 3 replies it reads "3 replies".
        if (ticket.replies.isNotEmpty()) {
            Text(
                "${ticket.replies.size} replies",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
