/*
 * Draws the icon, gap and bold label shown inside a row for a device's repair mode; both icon and
 * text are amber while isReleased is false and the theme outline color once it is true.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.amber500

@Composable
internal fun RowScope.RepairModeButtonContent(isReleased: Boolean, device: Device) {
    // The null content description leaves the label text as the only description of this content.
    Icon(
        Icons.Default.Build,
        null,
        tint = if (!isReleased) amber500
        else MaterialTheme.colorScheme.outline,
    )
    Spacer(Modifier.width(AppSpacing.xs))
    Text(
        when {
            // A null repairMode makes the safe call yield null rather than true, so the label
            // falls back to the enable prompt.
            device.repairMode?.isActive == true -> "🛠 Repair Mode Active"
            else -> "🛠 Enable Repair Mode"
        },
        fontWeight = FontWeight.Bold,
        color = if (!isReleased) amber500
        else MaterialTheme.colorScheme.outline,
    )
}
