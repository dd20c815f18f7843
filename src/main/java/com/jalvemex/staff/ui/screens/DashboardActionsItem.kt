/*
 * Renders a full-width, wrapping row of two buttons whose taps call autoLockQueuedDevices and
 * autoUnlockClearedDevices on the given ShopViewModel. The row keeps no state and reads no data
 * from the view model; it only forwards taps.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LockClock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.jalvemex.staff.R
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.emerald500
import com.jalvemex.staff.ui.theme.rose500
import com.jalvemex.staff.viewmodel.ShopViewModel

// ════════════════════════════════════════════════
// Sub-composable: Quick device actions
// ════════════════════════════════════════════════

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LazyItemScope.DashboardActionsItem(viewModel: ShopViewModel) {
    // Int.MAX_VALUE removes the per-row item limit, so both buttons share one row and wrap only
    // when the width can't hold them; md spacing goes between buttons and sm between wrapped rows.
    FlowRow(
        Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm), maxItemsInEachRow = Int.MAX_VALUE
    ) {
        // Weight 1f on both siblings splits the leftover row width evenly, so buttons on the same
        // row match in width.
        PrimaryButton(stringResource(R.string.btn_auto_lock), { viewModel.autoLockQueuedDevices() }, Modifier.weight(1f), Icons.Default.LockClock, accentColor = rose500)
        PrimaryButton(stringResource(R.string.btn_unlock_cleared), { viewModel.autoUnlockClearedDevices() }, Modifier.weight(1f), Icons.Default.LockOpen, accentColor = emerald500)
    }
}
