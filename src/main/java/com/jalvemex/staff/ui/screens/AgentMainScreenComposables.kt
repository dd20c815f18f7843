/*
 * Icon and label composables kept as lambda values, so they can be passed straight into slot
 * parameters. Each one draws a single Material icon or text. Only the call icon sets its own size
 * and tint.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddBusiness
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.emerald700

/**
 * The content description lets screen readers announce "Menu". With no size or tint given, it
 * takes the default icon size and the current content colour.
 */
internal val AgentMenuIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = "Menu"
        )
    }

/**
 * Announced as "Onboard Shop", with the same default size and colour as the menu icon.
 */
internal val OnboardShopIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.AddBusiness,
            contentDescription = "Onboard Shop"
        )
    }

/**
 * Sized from AppSpacing.iconSize and tinted emerald700, so it keeps a fixed look instead of
 * inheriting the surrounding content colour.
 */
private val CallIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Phone,
            contentDescription = "Call",
            modifier = Modifier.size(AppSpacing.iconSize),
            tint = emerald700
        )
    }

// Button content for the rejection confirmation
private val ConfirmRejectionLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Confirm Rejection")
    }
