/*
 * Builds the shop admin's side drawer: a header with the shop name and slot counts, one navigation
 * item per screen, then printer setup, an optional role switch, dark-mode and language switches,
 * and sign-out. The drawer holds no state of its own. An item shows as selected when currentScreen
 * equals its route string, and every tap goes back through the callbacks, so the caller owns
 * navigation, theme, language and the session.
 */
package com.jalvemex.staff.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Badge
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.R
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * customersCount, inStockCount, overdueCount, pendingSlotsCount and openTicketsCount feed the item
 * badges, and each badge shows only when its count is above zero.
 */
@Composable
fun ShopNavDrawerContent(
    shop: Shop?,
    usedSlots: Int,
    availableSlots: Int,
    currentScreen: String,
    onNavigate: (String) -> Unit,
    customersCount: Int,
    inStockCount: Int,
    overdueCount: Int,
    pendingSlotsCount: Int,
    openTicketsCount: Int,
    hasBothRoles: Boolean,
    onSwitchToField: () -> Unit,
    onShowPrinter: () -> Unit,
    isDarkTheme: Boolean,
    onToggleDarkTheme: (Boolean) -> Unit,
    currentLanguage: String,
    onToggleLanguage: (String) -> Unit,
    onSignOut: () -> Unit
) {
    // The width is capped at 320dp at full height. The column scrolls so that every item stays
    // reachable on short screens.
    ModalDrawerSheet(modifier = Modifier.widthIn(max = 320.dp).fillMaxHeight()) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(vertical = AppSpacing.md)) {
            Column(modifier = Modifier.padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm)) {
                // Falls back to the app name while shop is null.
                Text(shop?.name ?: stringResource(R.string.app_name), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                // For example, availableSlots 3 and usedSlots 7 render as the slots_available text
                // followed by ": 3 • Used: 7".
                Text(
                    "${stringResource(R.string.slots_available)}: $availableSlots \u2022 Used: $usedSlots",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            HorizontalDivider(modifier = Modifier.padding(vertical = AppSpacing.sm))
            // Each item is selected when currentScreen equals its route name. Items built with a
            // Nav… wrapper receive onNavigate through that wrapper instead of through a lambda.
            ShopNavItem(stringResource(R.string.nav_dashboard), Icons.Default.Dashboard, currentScreen == "dashboard", { onNavigate("dashboard") })
            ShopNavItem(stringResource(R.string.nav_customers), Icons.Default.People, currentScreen == "customers", NavCustomers(onNavigate), customersCount)
            ShopNavItem(stringResource(R.string.nav_contracts), Icons.Default.Description, currentScreen == "contracts", { onNavigate("contracts") })
            ShopNavItem(stringResource(R.string.nav_installments), Icons.Default.PhoneAndroid, currentScreen == "installments", NavInstallments(onNavigate))
            ShopNavItem(stringResource(R.string.nav_collections), Icons.Default.Warning, currentScreen == "collections", NavCollections(onNavigate), overdueCount)
            ShopNavItem(stringResource(R.string.nav_payments_cashbook), Icons.Default.Payments, currentScreen == "payments", NavPayments(onNavigate))
            ShopNavItem(stringResource(R.string.nav_stock), Icons.Default.Inventory, currentScreen == "stock", NavStock(onNavigate), inStockCount)
            ShopNavItem("Enroll Device", Icons.Default.AddCircle, currentScreen == "enrollment", NavEnrollment(onNavigate))
            ShopNavItem(stringResource(R.string.nav_slots), Icons.Default.ConfirmationNumber, currentScreen == "slots", NavSlots(onNavigate), pendingSlotsCount)
            ShopNavItem(stringResource(R.string.nav_reports), Icons.Default.Assessment, currentScreen == "reports", NavReports(onNavigate))
            ShopNavItem(stringResource(R.string.nav_activity_log), Icons.Default.History, currentScreen == "activity", { onNavigate("activity") })
            ShopNavItem(stringResource(R.string.nav_support_desk), Icons.Default.SupportAgent, currentScreen == "support", { onNavigate("support") }, openTicketsCount)
            ShopNavItem(stringResource(R.string.nav_settings), Icons.Default.Settings, currentScreen == "settings", { onNavigate("settings") })
            HorizontalDivider(modifier = Modifier.padding(vertical = AppSpacing.sm))
            // Printer setup, the role switch and sign-out never show as selected, and they call
            // their own callbacks rather than onNavigate.
            ShopNavItem(stringResource(R.string.nav_printer_setup), Icons.Default.Print, false, onShowPrinter)
            // The switch-to-agent item is shown only when the user holds both roles.
            if (hasBothRoles) {
                ShopNavItem(stringResource(R.string.nav_switch_to_agent), Icons.Default.SwapHoriz, false, onSwitchToField)
            }
            DrawerSwitchRow("Dark Mode", isDarkTheme, onToggleDarkTheme)
            // The switch is on only for "bn". Turning it on sends "bn" and turning it off sends
            // "en", so any other current language shows as off, and toggling it twice lands on
            // "en".
            DrawerSwitchRow("বাংলা (BN)", currentLanguage == "bn") { checked -> onToggleLanguage(if (checked) "bn" else "en") }
            ShopNavItem(stringResource(R.string.nav_sign_out), Icons.AutoMirrored.Filled.Logout, false, onSignOut)
        }
    }
}

/**
 * A badge is drawn only for counts above zero. The default of 0 means items that pass no count
 * never show one.
 */
@Composable
private fun ShopNavItem(label: String, icon: ImageVector, selected: Boolean, onClick: () -> Unit, badgeCount: Int = 0) {
    NavigationDrawerItem(
        label = { Text(label) },
        icon = { Icon(icon, contentDescription = null) },
        selected = selected,
        onClick = onClick,
        badge = if (badgeCount > 0) { { Badge { Text(badgeCount.toString()) } } } else null,
        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
    )
}

/**
 * SpaceBetween puts the label on the left and the switch on the right. The switch reports the new
 * checked state to onCheckedChange.
 */
@Composable
private fun DrawerSwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.xl, vertical = AppSpacing.xs),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, style = MaterialTheme.typography.labelLarge)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
