/*
 * Shows a floating action button only while the shared tab index is 0, and a tap sets the shared
 * showOnboardDialog state to true. Reading selectedTab.value inside the composable makes it
 * recompose whenever the tab changes.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * Takes MutableState holders so it can write the dialog flag back. Any tab index other than 0
 * emits no UI at all.
 */
@Composable
internal fun FabContent(selectedTab: MutableState<Int>, showOnboardDialog: MutableState<Boolean>) {
            // The FAB is only shown on the first tab
            if (selectedTab.value == 0) {
                val primary = MaterialTheme.colorScheme.primary
                val onPrimary = MaterialTheme.colorScheme.onPrimary
                // Sets a minimum width and height of AppSpacing.minTouchTarget, so the button can
                // grow past that size but not shrink below it.
                val modifier = Modifier.defaultMinSize(
                    minWidth = AppSpacing.minTouchTarget,
                    minHeight = AppSpacing.minTouchTarget
                )
                // The click only sets the flag to true; nothing here sets it back to false.
                FloatingActionButton(
                    onClick = { showOnboardDialog.value = true },
                    modifier = modifier,
                    containerColor = primary,
                    contentColor = onPrimary,
                    content = OnboardShopIcon
                )
            }
}
