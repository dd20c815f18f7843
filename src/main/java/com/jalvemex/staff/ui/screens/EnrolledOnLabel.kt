/*
 * Shows a small muted monospace tag naming the version a device was enrolled on.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

@Composable
private fun EnrolledOnLabel(enrolledVer: String) {
    // The string is appended after a literal "v", so "2.1" reads "Enrolled on v2.1"; padding is 6
    // dp sideways, 2 dp vertically.
    Text(
        "Enrolled on v$enrolledVer",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontFamily = FontFamily.Monospace,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
    )
}
