/*
 * Shows the overdue section header in rose, titled from a string resource, with the device count.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.jalvemex.staff.R
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.rose500

// ════════════════════════════════════════════════
// Sub-composable: Overdue section header
// ════════════════════════════════════════════════

@Composable
internal fun LazyItemScope.OverdueHeaderItem(overdueDevices: List<Device>) {
    // Rose is the same accent as the auto-lock button; the count is read from the list size on
    // each recomposition.
    SectionHeader(stringResource(R.string.queue_overdue), overdueDevices.size, rose500)
}
