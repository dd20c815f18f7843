package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.IconTextRow
import com.jalvemex.staff.ui.components.StatusChip
import com.jalvemex.staff.ui.components.CustomerAvatar
import com.jalvemex.staff.ui.theme.AppSpacing
import kotlin.ranges.coerceAtLeast

// Draws one customer card: the avatar, name, member and ledger numbers,
// contact lines, status chip and action buttons.
@Composable
private fun CustomerCard(
    entry: UnifiedCustomerEntry,
    onClick: () -> Unit,
    onCall: () -> Unit,
    onWhatsApp: () -> Unit,
    onDelete: () -> Unit
) {
    val customer = entry.customer
    val devs = entry.devices
    // Only "released" and "completed" statuses, in any case, are excluded. Any other status, blank
    // included, counts as active.
    val activeDevs = devs.count { !it.status.equals("released", ignoreCase = true) && !it.status.equals("completed", ignoreCase = true) }
    // Either the locked flag or a "locked" status, in any case, marks the customer as locked.
    val hasLocked = devs.any { it.locked || it.status.equals("locked", ignoreCase = true) }

    // The shop ledger number is used unless it is null or blank. The fallback may itself be null
    // or blank, so the row below checks it again.
    val displayLedgerNo = customer.shopLedgerNo.takeIf { !it.isNullOrBlank() } ?: customer.ledgerRegNo

    AppCard(onClick = onClick) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            CustomerAvatar(customer.photoUrl, customer.name, 48.dp)
            Spacer(modifier = Modifier.width(AppSpacing.md))
            // Weight makes this column take the leftover width, so the action buttons keep their
            // full touch-target size and a long name is cut to one line.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(customer.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Spacer(modifier = Modifier.height(2.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs), verticalAlignment = Alignment.CenterVertically) {
                    // A member number of zero or less is hidden.
                    if (customer.memberNo > 0) {
                        Text("#${customer.memberNo}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
                    }
                    if (!displayLedgerNo.isNullOrBlank()) {
                        Text("• Book: $displayLedgerNo", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant, fontFamily = FontFamily.Monospace)
                    }
                }
                Spacer(modifier = Modifier.height(AppSpacing.xs))
                IconTextRow(icon = Icons.Default.Phone, text = customer.phone, style = MaterialTheme.typography.bodyMedium)
                if (customer.nid.isNotBlank()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    IconTextRow(icon = Icons.Default.Badge, text = "NID: ${customer.nid}", style = MaterialTheme.typography.bodySmall)
                }
                Spacer(modifier = Modifier.height(AppSpacing.xs))
                StatusChip(
                    text = when {
                        // The chip's two when blocks must keep the same order: previous entries
                        // win over locked, and locked wins over active. A previous entry counts
                        // every device, whatever its status.
                        entry.isPrevious -> "Released (${devs.size})"
                        hasLocked -> "Locked"
                        else -> "Active (${activeDevs.coerceAtLeast(1)})"
                    },
                    status = when {
                        entry.isPrevious -> "completed"
                        hasLocked -> "locked"
                        else -> "active"
                    }
                )
            }
            Spacer(modifier = Modifier.width(AppSpacing.sm))
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onCall, modifier = Modifier.size(AppSpacing.minTouchTarget)) { Icon(Icons.Default.Call, "Call") }
                IconButton(onClick = onWhatsApp, modifier = Modifier.size(AppSpacing.minTouchTarget)) { Icon(Icons.Default.Chat, "WhatsApp") }
                IconButton(onClick = onDelete, modifier = Modifier.size(AppSpacing.minTouchTarget)) { Icon(Icons.Default.Delete, "Delete") }
            }
        }
    }
}
