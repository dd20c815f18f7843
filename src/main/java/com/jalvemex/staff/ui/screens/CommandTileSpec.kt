package com.jalvemex.staff.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Shared within the module; enabled defaults to true, active colours to null.
 */
internal data class CommandTileSpec(
    val label: String,
    val subtitle: String,
    val icon: ImageVector,
    val iconTint: Color,
    val enabled: Boolean = true,
    val activeBg: Color? = null,
    val activeBorder: Color? = null,
    val onClick: () -> Unit
)
