/*
 * Shows a priority with its first character uppercased, e.g. "high" becomes "High".
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun PriorityOptionLabel(priority: String) {
    Text(priority.replaceFirstChar { it.uppercase() })
}
