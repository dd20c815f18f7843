/*
 * Renders the one-line label for the paid tab, showing the previous-customer count in parentheses
 * and bolding it only while the shared tab state holds "PREVIOUS".
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

@Composable
private fun PreviousTabLabel(
    previousCustomersCount: Int,
    activeTab: MutableState<String>
) {
    // A count of 3 reads "Paid (3)"; overflow past one line ends in an ellipsis, and "ACTIVE" or
    // "ALL" gives Medium weight.
    Text(
        text = "Paid ($previousCustomersCount)",
        style = MaterialTheme.typography.labelMedium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        fontWeight = if (activeTab.value == "PREVIOUS") FontWeight.Bold else FontWeight.Medium
    )
}
