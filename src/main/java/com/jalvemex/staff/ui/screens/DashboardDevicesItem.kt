/*
 * Draws a fleet-status card with a stacked horizontal bar and a legend beneath it. The active
 * count comes from devices that are unlocked with status "active", while the overdue and locked
 * counts are just the sizes of the lists passed in. Each count is divided by the total device
 * count to give that segment's Row weight.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.R
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.amber500
import com.jalvemex.staff.ui.theme.emerald500
import com.jalvemex.staff.ui.theme.rose500
import kotlin.ranges.coerceAtLeast

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LazyItemScope.DashboardDevicesItem(
    devices: List<Device>,
    overdueDevices: List<Device>,
    lockedDevices: List<Device>,
) {
    AppCard {
        Text(stringResource(R.string.fleet_status), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(AppSpacing.md))
        // Progress bar — emerald / amber / rose segments
        val total = devices.size.coerceAtLeast(1)
        val active = devices.count { !it.locked && it.status == "active" }
        val overduePct = overdueDevices.size.toFloat() / total
        val activePct = active.toFloat() / total
        val lockedPct = lockedDevices.size.toFloat() / total
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(14.dp)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(7.dp)),
            verticalAlignment = Alignment.Top,
        ) {
            // A segment is added only when its share is positive, since Modifier.weight needs a
            // value above zero. Weights split the row among the segments actually drawn, so one
            // lone segment fills the whole bar.
            if (activePct > 0) Box(Modifier.weight(activePct.coerceAtLeast(0.01f)).fillMaxHeight().background(emerald500))
            if (overduePct > 0) Box(Modifier.weight(overduePct.coerceAtLeast(0.01f)).fillMaxHeight().background(amber500))
            if (lockedPct > 0) Box(Modifier.weight(lockedPct.coerceAtLeast(0.01f)).fillMaxHeight().background(rose500))
        }
        Spacer(Modifier.height(AppSpacing.sm))
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs),
        ) {
            // Active uses the same predicate as the active count above, so the legend and the
            // emerald segment agree.
            LegendItem("Active (${devices.count { !it.locked && it.status == "active" }})", emerald500)
            LegendItem("Overdue (${overdueDevices.size})", amber500)
            LegendItem("Locked (${lockedDevices.size})", rose500)
        }
    }
}
