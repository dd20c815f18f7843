/*
 * Draws the one-line label for the all-customers tab with its count, bolding it while that tab is
 * active.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

@Composable
private fun AllCountLabel(allCustomersCount: Int, activeTab: MutableState<String>) {
    // Bold only when the shared tab state equals "ALL" exactly; any other value gets medium
    // weight.
    Text(
        "All ($allCustomersCount)",
        fontWeight = if (activeTab.value == "ALL") FontWeight.Bold else FontWeight.Medium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.labelMedium
    )
}
