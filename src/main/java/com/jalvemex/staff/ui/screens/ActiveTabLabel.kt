/*
 * Renders the one-line label for the active-customers tab, showing the count in parentheses and
 * bolding it only while the shared tab state holds "ACTIVE".
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

@Composable
private fun ActiveTabLabel(
    activeCustomersCount: Int,
    activeTab: MutableState<String>
) {
    // A count of 12 reads "Active Customers (12)"; overflow past one line ends in an ellipsis, and
    // "ALL" or "PREVIOUS" gives Medium weight.
    Text(
        text = "Active Customers ($activeCustomersCount)",
        style = MaterialTheme.typography.labelMedium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        fontWeight = if (activeTab.value == "ACTIVE") FontWeight.Bold else FontWeight.Medium
    )
}
