/*
 * Adds the overdue and due-today queues to a lazy list, each as a header followed by one row per
 * device; every row's action runs onNavigateToInstallments, and an empty section adds nothing.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import com.jalvemex.staff.model.Device

// ════════════════════════════════════════════════
// Queue items in LazyColumn scope
// ════════════════════════════════════════════════

internal fun LazyListScope.DashboardQueueItems(
    overdueDevices: List<Device>,
    dueTodayDevices: List<Device>,
    onNavigateToInstallments: () -> Unit
) {
    // ── Overdue section ──
    if (overdueDevices.isNotEmpty()) {
        item {
            OverdueHeaderItem(overdueDevices)
        }
        // Keys are device ids and are shared with the due-today items, so an id found in both
        // lists gives a duplicate key, which the lazy list rejects.
        items(overdueDevices, key = { it.id }) { device ->
            DashboardQueueItem(dev = device, onAction = onNavigateToInstallments)
        }
    }
    // ── Due today section ──
    if (dueTodayDevices.isNotEmpty()) {
        item {
            DueTodayHeaderItem(dueTodayDevices)
        }
        items(dueTodayDevices, key = { it.id }) { device ->
            DashboardQueueItem(dev = device, onAction = onNavigateToInstallments)
        }
    }
}
