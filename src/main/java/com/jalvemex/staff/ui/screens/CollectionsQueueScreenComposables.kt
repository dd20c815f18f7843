package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.emerald700

/**
 * Sized by AppSpacing.iconSize, the same as the chat icon.
 */
private val lambda1: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Phone,
            contentDescription = "Call",
            modifier = Modifier.size(AppSpacing.iconSize),
            tint = emerald700
        )
    }

/**
 * The tint follows the theme's primary color, so it changes with the color scheme, unlike the
 * fixed emerald call icon.
 */
private val lambda2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Chat,
            contentDescription = "WhatsApp",
            modifier = Modifier.size(AppSpacing.iconSize),
            tint = MaterialTheme.colorScheme.primary
        )
    }
