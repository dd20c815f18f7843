/*
 * Draws a four-item bottom navigation bar and reports each tap as a screen key through onNavigate.
 * Each item comes from a key, label and icon triple. An item is selected when currentScreen equals
 * its key, so a currentScreen value not in the list highlights no item. The bar keeps no state of
 * its own: the caller owns the current screen and must update it in onNavigate for the highlight
 * to move.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextOverflow
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * For example, with currentScreen "slots" only the fourth item is selected, and tapping the second
 * item calls onNavigate("customers").
 */
@Composable
internal fun ShopMainScreenBottomBar(currentScreen: String, onNavigate: (String) -> Unit) {
    NavigationBar(
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = AppSpacing.cardElevation,
    ) {
        // The list order sets the items' left-to-right order. Each triple holds the key sent to
        // onNavigate, the label and the icon. The label text also serves as the icon's content
        // description, and because alwaysShowLabel is false it is shown only under the selected
        // item.
        listOf(
            Triple("dashboard", "Dashboard", Icons.Default.Dashboard),
            Triple("customers", "Customers", Icons.Default.People),
            Triple("installments", "Installments", Icons.Default.PhoneAndroid),
            Triple("slots", "Slots", Icons.Default.ConfirmationNumber),
        ).forEach { (screenKey, label, icon) ->
            val selected = currentScreen == screenKey
            // onClick is remembered per screenKey only, so it keeps the first onNavigate.
            NavigationBarItem(
                selected = selected,
                onClick = remember(screenKey) {
                    {
                        // Any key not listed here falls through to "dashboard".
                        if (screenKey == "installments") onNavigate("installments")
                        else if (screenKey == "customers") onNavigate("customers")
                        else if (screenKey == "slots") onNavigate("slots")
                        else onNavigate("dashboard")
                    }
                },
                icon = { Icon(icon, contentDescription = label) },
                alwaysShowLabel = false,
                label = {
                    Text(
                        label,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelSmall
                    )
                },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.primary,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    indicatorColor = MaterialTheme.colorScheme.primaryContainer,
                )
            )
        }
    }
}
