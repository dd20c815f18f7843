/*
 * Shows the due-today section header in amber with a count of the devices passed in.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.jalvemex.staff.R
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.amber500

// ════════════════════════════════════════════════
// Sub-composable: Due today section header
// ════════════════════════════════════════════════

@Composable
internal fun LazyItemScope.DueTodayHeaderItem(dueTodayDevices: List<Device>) {
    // The count is the list size; DashboardQueueItems calls this only for a non-empty list, so it
    // never shows 0 there.
    SectionHeader(stringResource(R.string.queue_due_today), dueTodayDevices.size, amber500)
}
