/*
 * Lists the shop's audit log entries from shopUiState in a lazy column. It has a header with the
 * entry count, an empty-state card when there are no entries, and one card per entry showing the
 * action, who did it, when, and any details.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.jalvemex.staff.R
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.EmptyState
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.viewmodel.ShopUiState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun ActivityLogScreen(shopUiState: ShopUiState) {
    val logs = shopUiState.auditLogs
    // Created once while this screen stays in composition. Locale.US keeps month names and the
    // AM/PM marker in English whatever the device language. Times follow the device's default time
    // zone.
    val timeFormat = remember { SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US) }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = AppSpacing.screenPadding, vertical = AppSpacing.sm),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
    ) {
        // The header count is logs.size, so it reads 0 next to the empty state.
        item { SectionHeader(stringResource(R.string.nav_activity_log), logs.size) }
        // No else branch is needed, because items on an empty list adds nothing.
        if (logs.isEmpty()) {
            item { EmptyState("No activity recorded yet.", icon = Icons.Default.History, modifier = Modifier.fillMaxWidth()) }
        }
        // No key is given, so items are tracked by their position.
        items(logs) { log ->
            AppCard(modifier = Modifier.fillMaxWidth()) {
                Text(text = log.action, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                // The timestamp is read as epoch milliseconds. A blank performedBy prints as "-".
                Text(
                    text = "By ${log.performedBy.ifBlank { "-" }} \u2022 ${timeFormat.format(Date(log.timestamp))}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                // The details line is left out for blank text, so those cards keep only two lines.
                if (log.details.isNotBlank()) {
                    Text(text = log.details, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
