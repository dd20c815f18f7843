package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.R
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.EmptyState
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.amber500
import com.jalvemex.staff.ui.theme.emerald500
import com.jalvemex.staff.ui.theme.rose500
import com.jalvemex.staff.util.NumberFormatUtil
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// ─── 1. Dashboard Screen ─────────────────────────────────────

@Composable
fun DashboardScreen(
    uiState: ShopUiState,
    viewModel: ShopViewModel,
    onNavigateToInstallments: () -> Unit
) {
    val devices = uiState.devices
    // Formatted with Locale.US so the digits are ASCII and the yyyy-MM-dd string can be compared
    // as text against nextDueDate below; remember with no key keeps the first value for as long as
    // this composable stays in the composition.
    val today = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) }

    // ── Computed stats ───────────────────────────────────────────
    val activeLoans = devices.filter { !isDeviceReleased(it) && (it.status == "active" || it.status == "overdue" || it.locked) }
    // Locked devices that are not released; the same list feeds both the locked KPI tile and the
    // device status item.
    val lockedDevices = devices.filter { !isDeviceReleased(it) && it.locked }
    // Exact text match against today, so a nextDueDate stored in another format never counts as
    // due today.
    val dueTodayDevices = devices.filter { !isDeviceReleased(it) && it.nextDueDate == today }
    // A device is overdue if its status says so, or if it has a due date earlier than today and is
    // not locked. A locked device counts only through the status. Because zero-padded yyyy-MM-dd
    // strings sort like dates, the plain string "<" acts as a date comparison. A device can land
    // in both this list and the due-today list when its status is "overdue".
    val overdueDevices = devices.filter { !isDeviceReleased(it) && (it.status == "overdue" || (it.nextDueDate.isNotBlank() && it.nextDueDate < today && !it.locked)) }
    // ── Expired repair mode section ──────────────────────────────
    val expiredRepairDevices = devices.filter { it.repairMode?.isExpiredNotReenrolled == true }

    // Total collected this month = sum of in-entries with timestamp >= first of current month
    val firstOfMonth = remember {
        // Moves the current local time back to midnight on day 1 of this month; the millisecond
        // value is the lower bound for cashbook timestamps.
        val cal = Calendar.getInstance()
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        cal.timeInMillis
    }
    val cashbook = uiState.cashbook
    // Recomputed only when cashbook or devices change. firstOfMonth is not a key, because it is
    // fixed once by its own remember.
    val totalCollectedThisMonth = remember(cashbook, devices) {
        // Only "in" entries count, matched in any letter case. For example, in-entries of 150.0
        // and 50.0 plus an "out" entry of 30.0 give 200.0. If the in-entries sum to 0.0, the tile
        // shows every device's paidAmount added up instead.
        val fromCashbook = cashbook
            .filter { it.type.equals("in", ignoreCase = true) && it.timestamp >= firstOfMonth }
            .sumOf { it.amount }
        // Fallback: if the cashbook shows nothing collected, use sum of paidAmounts as approximation
        if (fromCashbook > 0.0) fromCashbook
        else devices.sumOf { it.paidAmount }
    }

    // Items render in this order: the optional expired-repair card, the KPI grid, device status,
    // actions, then the overdue and due-today lists.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = AppSpacing.screenPadding, vertical = AppSpacing.sm),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
    ) {
        // The warning card is added only when at least one device has expired repair mode, and it
        // always sits at the top.
        if (expiredRepairDevices.isNotEmpty()) {
            item {
                ExpiredRepairSection(
                    onNavigateToInstallments = onNavigateToInstallments,
                    expiredRepairDevices = expiredRepairDevices
                )
            }
        }

        // ── 1. Active Loans Summary ──────────────────────────────
        item {
            // Receives counts and the monthly total only, and does no filtering of its own.
            ActiveLoansSummary(
                activeLoans = activeLoans,
                lockedDevices = lockedDevices,
                dueTodayDevices = dueTodayDevices,
                totalCollectedThisMonth = totalCollectedThisMonth
            )
        }

        // ── 2. Device Status Summary ─────────────────────────────
        item {
            // Gets the full device list alongside the two filtered lists, so it can compare them
            // against the total.
            DashboardDevicesItem(
                devices = devices,
                overdueDevices = overdueDevices,
                lockedDevices = lockedDevices
            )
        }

        // ── 3. Quick Shop Actions ─────────────────────────────────
        item {
            // The only item that receives the view model directly.
            DashboardActionsItem(viewModel = viewModel)
        }

        // ── 4. Overdue Devices Section ────────────────────────────
        item { OverdueHeaderItem(overdueDevices = overdueDevices) }
        // Either a placeholder row or device rows follow the header, never both.
        if (overdueDevices.isEmpty()) {
            item { EmptyState(message = "No overdue devices") }
        } else {
            // Caps the list at five rows. With 8 overdue devices, 5 rows show while the header
            // still receives all 8.
            val displayed = overdueDevices.take(5)
            items(displayed) { device ->
                DashboardQueueItem(dev = device, onAction = onNavigateToInstallments)
            }
        }

        // ── 5. Due Today Section ──────────────────────────────────
        item { DueTodayHeaderItem(dueTodayDevices = dueTodayDevices) }
        // Same empty-or-list pattern as the overdue section, also capped at five rows.
        if (dueTodayDevices.isEmpty()) {
            item { EmptyState(message = "No payments due today") }
        } else {
            val displayed = dueTodayDevices.take(5)
            items(displayed) { device ->
                DashboardQueueItem(dev = device, onAction = onNavigateToInstallments)
            }
        }
    }
}

/**
 * Shows a small colour dot with rounded corners beside a label, used as a chart legend entry.
 */
@Composable
internal fun LegendItem(label: String, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(8.dp)
                .background(color, RoundedCornerShape(4.dp))
        )
        Spacer(modifier = Modifier.width(AppSpacing.xs))
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Tapping the card and pressing the button both call the same onAction.
 */
@Composable
internal fun DashboardQueueItem(dev: Device, onAction: () -> Unit) {
    AppCard(onClick = onAction) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight lets the text column take the space the button leaves, so long names get
            // an ellipsis instead of pushing the button off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = dev.customerName,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(modifier = Modifier.height(AppSpacing.xxs))
                // Brand, model and phone are joined with a bullet character.
                Text(
                    text = "${dev.brand} ${dev.model} \u2022 ${dev.customerPhone}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(modifier = Modifier.height(AppSpacing.xxs))
                // Always drawn in rose500, whether the device came from the overdue list or the
                // due-today list.
                Text(
                    text = "Due: ${dev.nextDueDate} \u2022 ${NumberFormatUtil.formatCurrency(dev.monthlyInstallment)}",
                    color = rose500,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(modifier = Modifier.width(AppSpacing.sm))
            // The minimum width keeps the button from shrinking when the text column is wide.
            PrimaryButton(
                "Action",
                onAction,
                Modifier.defaultMinSize(minWidth = 72.dp)
            )
        }
    }
}

/**
 * Unlike the queue sections, this card lists every expired device with no five-row cap, so it
 * grows with the list.
 */
@Composable
private fun ExpiredRepairSection(onNavigateToInstallments: () -> Unit, expiredRepairDevices: List<Device>) {
    // The whole card is clickable and tinted with rose500 at 10% alpha.
    AppCard(onClick = onNavigateToInstallments, containerColor = rose500.copy(alpha = 0.1f)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon has no content description because the heading next to it carries the
            // meaning.
            Icon(Icons.Default.Warning, contentDescription = null, tint = rose500)
            Spacer(modifier = Modifier.width(AppSpacing.sm))
            Text(
                text = "Repair mode expired (${expiredRepairDevices.size})",
                color = rose500,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
        }
        Spacer(modifier = Modifier.height(AppSpacing.xs))
        // One single-line row per device, cut with an ellipsis when too long.
        expiredRepairDevices.forEach { dev ->
            Text(
                text = "${dev.customerName} \u2022 ${dev.brand} ${dev.model}",
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Text(
            text = "Not re-enrolled. Open Installments to lock or release these phones.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Lays out four KPI tiles as a two-by-two grid: loans and locked on the first row, due today and
 * collected on the second.
 */
@Composable
private fun ActiveLoansSummary(
    activeLoans: List<Device>,
    lockedDevices: List<Device>,
    dueTodayDevices: List<Device>,
    totalCollectedThisMonth: Double
) {
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            // Each tile gets weight 1, so both tiles in a row share the width equally.
            KpiTile(stringResource(R.string.kpi_active_loans), activeLoans.size.toString(), emerald500, Modifier.weight(1f))
            KpiTile(stringResource(R.string.kpi_locked_phones), lockedDevices.size.toString(), rose500, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            KpiTile(stringResource(R.string.kpi_due_today), dueTodayDevices.size.toString(), amber500, Modifier.weight(1f))
            // The money tile formats its amount through NumberFormatUtil.formatCurrency, while the
            // other three show plain list sizes.
            KpiTile(
                stringResource(R.string.kpi_collected_this_month),
                NumberFormatUtil.formatCurrency(totalCollectedThisMonth),
                MaterialTheme.colorScheme.primary,
                Modifier.weight(1f)
            )
        }
    }
}

/**
 * A labelled value card used by every KPI in the grid; the caller's modifier carries the weight.
 */
@Composable
private fun KpiTile(label: String, value: String, color: Color, modifier: Modifier) {
    AppCard(modifier = modifier) {
        Text(text = label, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, style = MaterialTheme.typography.bodySmall)
        Spacer(modifier = Modifier.height(AppSpacing.xs))
        // With maxLines at 1 and no overflow given, a long value is clipped instead of wrapping.
        Text(text = value, color = color, fontWeight = FontWeight.Bold, maxLines = 1, style = MaterialTheme.typography.titleLarge)
    }
}
