/*
 * Builds a collections queue that narrows the shop's devices to unreleased accounts that are
 * either marked overdue or past their due date with money still owed, then sorts them by days late
 * into buckets picked with filter chips. Every count and card relies on getDaysOverdue, measured
 * against one remembered "now", so the buckets and per-card figures agree. Card actions go either
 * to the view model or to the platform dialer. The unlock code dialog follows
 * uiState.generatedUnlockCode, while the promise-to-pay dialog follows the local promiseDevice
 * state.
 */
package com.jalvemex.staff.ui.screens

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.net.toUri
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.EmptyState
import com.jalvemex.staff.ui.components.OneTimeCodeDialog
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@Composable
fun CollectionsQueueScreen(uiState: ShopUiState, viewModel: ShopViewModel) {
    val context = LocalContext.current
    // Zero-padded yyyy-MM-dd strings sort character by character in calendar order, which the
    // string comparison below depends on; Locale.US keeps the digits ASCII so parsing matches.
    val dateFormatter = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US) }
    // Captured once, so "today" does not advance while the screen stays composed, and all buckets
    // share the same instant.
    val currDate = remember { Date() }

    val devices = uiState.devices

    // Categorized calculations
    val allOverdue = remember(devices) {
        // Recomputed only when the devices list changes; nextDueDate <= todayStr is a plain string
        // comparison and is only chronological if nextDueDate uses the same padded format.
        val todayStr = dateFormatter.format(currDate)
        // "overdue" is matched case-sensitively, unlike the excluded statuses, and a device with
        // that status qualifies even with a blank or future due date or nothing left to pay.
        devices.filter {
            !it.isReleased &&
            !it.status.equals("released", ignoreCase = true) &&
            !it.status.equals("completed", ignoreCase = true) &&
            (it.status == "overdue" || (it.nextDueDate.isNotBlank() && it.nextDueDate <= todayStr && it.remainingAmount > 0))
        }
    }

    // Zero covers a due date of today, a future date, and a blank or unparseable date, so
    // status-only overdue devices land here.
    val todayDevices = allOverdue.filter {
        getDaysOverdue(dateFormatter, currDate, it.nextDueDate) == 0L
    }

    // Ranges 0, 1..3, 4..7, 8..15 and above 15 cover every non-negative result without overlap, so
    // the bucket counts always add up to the All count.
    val b1to3 = allOverdue.filter {
        val days = getDaysOverdue(dateFormatter, currDate, it.nextDueDate)
        days in 1..3
    }

    val b4to7 = allOverdue.filter {
        val days = getDaysOverdue(dateFormatter, currDate, it.nextDueDate)
        days in 4..7
    }

    val b8to15 = allOverdue.filter {
        val days = getDaysOverdue(dateFormatter, currDate, it.nextDueDate)
        days in 8..15
    }

    // The "15+" chip therefore holds 16 or more days, because 15 itself belongs to the previous
    // bucket.
    val b15plus = allOverdue.filter {
        val days = getDaysOverdue(dateFormatter, currDate, it.nextDueDate)
        days > 15
    }

    // Keys must match both the chip handlers and the when branches; any unmatched key falls
    // through to the full list, and plain remember loses the choice if the activity is recreated.
    var selectedBucket by remember { mutableStateOf("all") }

    val displayedList = when (selectedBucket) {
        "today" -> todayDevices
        "1-3" -> b1to3
        "4-7" -> b4to7
        "8-15" -> b8to15
        "15+" -> b15plus
        else -> allOverdue
    }

    // Note Dialog
    var promiseDevice by remember { mutableStateOf<Device?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppSpacing.screenPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Horizontal filter selector
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.Top
        ) {
            // Each label shows its bucket size, computed from the same lists the when picks from.
            FilterChip(
                selected = selectedBucket == "all",
                onClick = { selectedBucket = "all" },
                label = { Text("All (${allOverdue.size})") }
            )
            FilterChip(
                selected = selectedBucket == "today",
                onClick = { selectedBucket = "today" },
                label = { Text("Due Today (${todayDevices.size})") }
            )
            FilterChip(
                selected = selectedBucket == "1-3",
                onClick = { selectedBucket = "1-3" },
                label = { Text("1-3 Days (${b1to3.size})") }
            )
            FilterChip(
                selected = selectedBucket == "4-7",
                onClick = { selectedBucket = "4-7" },
                label = { Text("4-7 Days (${b4to7.size})") }
            )
            FilterChip(
                selected = selectedBucket == "8-15",
                onClick = { selectedBucket = "8-15" },
                label = { Text("8-15 Days (${b8to15.size})") }
            )
            FilterChip(
                selected = selectedBucket == "15+",
                onClick = { selectedBucket = "15+" },
                label = { Text("15+ Days (${b15plus.size})") }
            )
        }

        Spacer(modifier = Modifier.height(AppSpacing.md))

        // The empty message applies to the selected bucket only, while other chips may still show
        // non-zero counts.
        if (displayedList.isEmpty()) {
            EmptyState(
                message = "No overdue accounts in this queue.",
                icon = Icons.Default.CheckCircle,
                modifier = Modifier.fillMaxWidth()
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
            ) {
                // Recomputed here with the same helper and instant as the filters, so the figure
                // on a card matches its bucket.
                items(displayedList) { device ->
                    val daysLate = getDaysOverdue(dateFormatter, currDate, device.nextDueDate)

                    OverdueDeviceCard(
                        device = device,
                        daysOverdue = daysLate,
                        onUnlockCodeClick = {
                            viewModel.requestUnlockCode(device.shopId, device.id) { code ->
                                // A new code shows in the one-time code dialog below.
                                if (code == null) {
                                    // Only failure is reported here; success is surfaced through
                                    // the generated code in uiState.
                                    Toast.makeText(context, "Failed to request unlock code.", Toast.LENGTH_SHORT).show()
                                }
                            }
                        },
                        onContactClick = {
                            // Open the dialer with the customer's number
                            val callIntent = Intent(Intent.ACTION_DIAL).apply {
                                // ACTION_DIAL only opens the dialer with the number filled in, so
                                // no call-placing permission is needed.
                                data = "tel:${device.customerPhone}".toUri()
                            }
                            context.startActivity(callIntent)
                        },
                        onNoteClick = {
                            promiseDevice = device
                        },
                        onWhatsAppClick = WhatsAppReminder(context, device, daysLate),
                        onLockClick = LockDevice(viewModel, device),
                        onUnlockDeviceClick = UnlockDevice(viewModel, device)
                    )
                }
            }
        }
    }

    // One-Time Unlock Code Modal
    uiState.generatedUnlockCode?.let { code ->
        OneTimeCodeDialog(
            code = code,
            onDismiss = { viewModel.clearUnlockCode() }
        )
    }

    // Promise-to-Pay Logging Modal
    if (promiseDevice != null) {
        // Saving happens before promiseDevice is cleared; clearing it first would make the second
        // !! throw.
        PromiseToPayDialog(
            device = promiseDevice!!,
            onDismiss = { promiseDevice = null },
            onLogged = { promiseDate, notes ->
                viewModel.savePromiseToPay(promiseDevice!!, promiseDate, notes)
                Toast.makeText(context, "Promise to pay recorded.", Toast.LENGTH_SHORT).show()
                promiseDevice = null
            }
        )
    }
}

/**
 * Whole days are counted by truncation, so a due date at local midnight yesterday, seen at any
 * time today, gives between one and two days of millis and yields 1; future dates go negative and
 * are coerced to 0.
 */
internal fun getDaysOverdue(formatter: SimpleDateFormat, currDate: Date, dueDateStr: String): Long {
    return try {
        // parse(String) reports bad input by throwing ParseException, which the catch turns into
        // 0; the elvis only covers a null return, and the default lenient parsing rolls
        // out-of-range fields over instead of failing.
        val dueDate = formatter.parse(dueDateStr) ?: return 0L
        val diffInMillis = currDate.time - dueDate.time
        TimeUnit.MILLISECONDS.toDays(diffInMillis).coerceAtLeast(0L)
    } catch (e: Exception) {
        0L
    }
}

@Composable
fun PromiseToPayDialog(
    device: Device,
    onDismiss: () -> Unit,
    onLogged: (String, String) -> Unit
) {
    // Both fields reset whenever the dialog enters composition; the date starts empty and is
    // passed on without format checks.
    var promiseDate by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("Customer promised payment by next week.") }

    ConfirmDialog(
        title = "Log Promise to Pay (PTP)",
        onDismiss = onDismiss,
        confirmButton = { PrimaryButton("Save Note", onClick = { onLogged(promiseDate, notes) }) },
        dismissButton = { SecondaryButton("Cancel", onClick = onDismiss) },
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                horizontalAlignment = Alignment.Start
            ) {
                // Ellipsized to one line so long names or numbers don't push the fields down.
                Text(
                    "Customer: ${device.customerName} (${device.customerPhone})",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                AppTextField(
                    value = promiseDate,
                    onValueChange = { promiseDate = it },
                    label = "Promised Payment Date (YYYY-MM-DD)"
                )

                // Multi-line input lets longer call notes be recorded, replacing the prefilled
                // text.
                AppTextField(
                    value = notes,
                    onValueChange = { notes = it },
                    label = "Call Notes & Agreement",
                    singleLine = false
                )
            }
        }
    )
}
