package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.jalvemex.staff.model.SupportTicket
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.EmptyState
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.StatusChip
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun SupportDeskScreen(shopUiState: ShopUiState, shopViewModel: ShopViewModel) {
    val showCreateDialog = remember { mutableStateOf(false) }
    val viewingTicket = remember { mutableStateOf<SupportTicket?>(null) }
    val sdf = remember { SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()) }

    // The open thread follows the live list, so a sent reply shows as soon as it is stored.
    val ticket = viewingTicket.value?.let { open -> shopUiState.supportTickets.find { it.id == open.id } ?: open }
    if (ticket != null) {
        TicketThread(ticket, sdf, onBack = { viewingTicket.value = null }) { text ->
            shopViewModel.replyToTicket(ticket.id, text)
        }
        return
    }

    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(AppSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
        ) {
            if (shopUiState.supportTickets.isEmpty()) {
                item { EmptyState("No support tickets yet") }
            }
            items(shopUiState.supportTickets, key = { it.id }) { t ->
                AppCard(modifier = Modifier.fillMaxWidth().clickable(onClick = ViewTicketAction(t, viewingTicket))) {
                    TicketSummary(t)
                }
            }
        }
        FloatingActionButton(
            onClick = OpenCreateDialogAction(showCreateDialog),
            modifier = Modifier.align(Alignment.BottomEnd).padding(AppSpacing.lg)
        ) {
            Icon(Icons.Default.Add, contentDescription = "New Ticket")
        }
    }

    if (showCreateDialog.value) {
        CreateTicketDialog(onDismiss = { showCreateDialog.value = false }) { subject, message, priority ->
            shopViewModel.createSupportTicket(subject, message, priority)
            showCreateDialog.value = false
        }
    }
}

@Composable
private fun CreateTicketDialog(onDismiss: () -> Unit, onSubmit: (String, String, String) -> Unit) {
    val subject = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    val priority = remember { mutableStateOf("normal") }
    ConfirmDialog(
        title = "New Support Ticket",
        onDismiss = onDismiss,
        confirmButton = { PrimaryButton(text = "Submit", onClick = CreateTicketSubmitAction(onSubmit, subject, message, priority)) },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) }
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            AppTextField(value = subject.value, onValueChange = SubjectChangeHandler(subject), label = "Subject *")
            AppTextField(value = message.value, onValueChange = MessageChangeHandler(message), label = "Message *")
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
                listOf("low", "normal", "high").forEach { p ->
                    FilterChip(selected = priority.value == p, onClick = PrioritySelectAction(p, priority), label = { PriorityOptionLabel(p) })
                }
            }
        }
    }
}

@Composable
private fun TicketThread(ticket: SupportTicket, sdf: SimpleDateFormat, onBack: () -> Unit, onSendReply: (String) -> Unit) {
    val replyText = remember { mutableStateOf("") }
    Column(modifier = Modifier.fillMaxSize().padding(AppSpacing.screenPadding)) {
        TextButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            Text("Back to tickets")
        }
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            content = TicketThreadLazyContent(ticket, sdf)
        )
        ReplyBar(replyText, onSendReply)
    }
}

@Composable
private fun ReplyBar(replyText: MutableState<String>, onSendReply: (String) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = replyText.value,
            onValueChange = ReplyTextChanged(replyText),
            modifier = Modifier.weight(1f),
            placeholder = { Text("Write a reply") }
        )
        IconButton(onClick = ReplySendAction(onSendReply, replyText)) { ReplySendIcon(replyText)() }
    }
}

/**
 * The thread's first item: subject, status, priority, when it was opened and the first message.
 */
@Composable
internal fun TicketThreadHeader(ticket: SupportTicket) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(ticket.subject, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                StatusChip(ticket.status.uppercase(), ticket.status.lowercase())
            }
            Text(
                "Priority: ${ticket.priority.replaceFirstChar { it.uppercase() }} · ${SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(ticket.createdAt))}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(ticket.message, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
