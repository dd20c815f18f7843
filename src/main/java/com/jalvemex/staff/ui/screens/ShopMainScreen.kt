/*
 * Hosts the shop-admin shell: a modal navigation drawer wraps a Scaffold whose top bar, bottom bar
 * and content area all read three pieces of local state: the current screen key, a printer-dialog
 * flag and a stock item preselected for enrollment. Shop data arrives as ShopUiState, and the
 * drawer's badge counts are derived from its lists and cached until those lists change. The
 * drawer, the bottom bar and the content all rewrite the same screen key. Success and error
 * messages appear as toasts and are then handed back to the view model through dismissMessages.
 */
package com.jalvemex.staff.ui.screens

import android.widget.Toast
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.jalvemex.staff.model.InventoryItem
import com.jalvemex.staff.ui.components.ShopNavDrawerContent
import com.jalvemex.staff.ui.components.ThermalPrinterDialog
import com.jalvemex.staff.viewmodel.AuthViewModel
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun ShopMainScreen(
    shopUiState: ShopUiState,
    shopViewModel: ShopViewModel,
    authViewModel: AuthViewModel,
    isDarkTheme: Boolean,
    onToggleDarkTheme: (Boolean) -> Unit,
    currentLanguage: String,
    onToggleLanguage: (String) -> Unit,
    onSignOut: () -> Unit
) {
    val context = LocalContext.current
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Screen key shared by the drawer, bottom bar and content; it starts at "dashboard" and lives
    // only in this composition, so it resets if the composable leaves and re-enters composition.
    var currentScreen by remember { mutableStateOf("dashboard") }
    var showPrinterDialog by remember { mutableStateOf(false) }
    // Set by the content through onPreselectStock and passed back to it; each path that navigates
    // anywhere but "enrollment" clears it, so an old item is not carried into a later enrollment.
    var enrollPreselectedStock by remember { mutableStateOf<InventoryItem?>(null) }

    // Check if user has both shop admin and field agent roles
    val authUiState by authViewModel.uiState.collectAsState()
    val userRoleInfo = authUiState.userRoleInfo
    // Both flags must be exactly true; a null role info gives false, and that value is what the
    // drawer receives as hasBothRoles.
    val hasBothRoles = userRoleInfo?.isShopAdmin == true && userRoleInfo?.isFieldAgent == true

    val shop = shopUiState.shop
    // A missing shop shows as zero used and zero available slots rather than null.
    val availableSlots = shop?.availableSlots ?: 0
    val usedSlots = shop?.usedSlots ?: 0

    // Counts for navigation badges
    val today = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) }
    // The today string is formatted once, when this composable first composes, and is not
    // recomputed; this count reruns only when the devices list changes.
    val overdueCount = remember(shopUiState.devices) {
        // Zero-padded year-month-day strings sort in calendar order, so a plain string compare
        // finds past due dates. A blank date would sort before every date, so it is excluded.
        // Locked devices count only when their status is "overdue"; released ones never count.
        shopUiState.devices.count { device ->
            !isDeviceReleased(device) && (device.status == "overdue" ||
            (device.nextDueDate.isNotBlank() && device.nextDueDate < today && !device.locked))
        }
    }
    // For example, three items with status "in_stock" and one with any other status give a badge
    // of 3; the match is exact, so a different spelling or case is not counted.
    val inStockCount = remember(shopUiState.inventory) {
        shopUiState.inventory.count { it.status == "in_stock" }
    }
    val pendingSlotsCount = remember(shopUiState.slotRequests) {
        shopUiState.slotRequests.count { it.status == "pending" }
    }
    // Both "open" and "in_progress" count, so a ticket that moves into progress keeps its badge.
    val openTicketsCount = remember(shopUiState.supportTickets) {
        shopUiState.supportTickets.count { it.status == "open" || it.status == "in_progress" }
    }

    // Show errors and success messages
    LaunchedEffect(shopUiState.successMessage) {
        // The effect restarts only when successMessage changes, so each new value gives one short
        // toast, after which dismissMessages is called on the view model.
        shopUiState.successMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            shopViewModel.dismissMessages()
        }
    }
    // Errors use the long toast duration; like the success effect, this one reruns only when the
    // error value changes.
    LaunchedEffect(shopUiState.errorMessage) {
        shopUiState.errorMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            shopViewModel.dismissMessages()
        }
    }

    // Used only by the drawer; it closes the drawer after switching screens, which the bottom bar
    // and content callbacks do not do.
    fun navigateTo(screen: String) {
        // As in-content navigation: only "enrollment" keeps a preselected stock item.
        if (screen != "enrollment") enrollPreselectedStock = null
        currentScreen = screen
        // close is a suspend call that animates the drawer, so it runs in the composition's
        // coroutine scope.
        scope.launch { drawerState.close() }
    }

    // The sign-out callback calls onSignOut only after close returns, because both run in order in
    // one coroutine; the role switch and printer entries launch the close and carry on without
    // waiting.
    ModalNavigationDrawer(
        scrimColor = Color.Black.copy(alpha = 0.5f),
        drawerState = drawerState,
        drawerContent = {
            ShopNavDrawerContent(
                shop = shop,
                usedSlots = usedSlots,
                availableSlots = availableSlots,
                currentScreen = currentScreen,
                onNavigate = { navigateTo(it) },
                customersCount = shopUiState.customers.size,
                inStockCount = inStockCount,
                overdueCount = overdueCount,
                pendingSlotsCount = pendingSlotsCount,
                openTicketsCount = openTicketsCount,
                hasBothRoles = hasBothRoles,
                onSwitchToField = {
                    authViewModel.setActiveSide("fieldAgent")
                    scope.launch { drawerState.close() }
                },
                onShowPrinter = {
                    showPrinterDialog = true
                    scope.launch { drawerState.close() }
                },
                isDarkTheme = isDarkTheme,
                onToggleDarkTheme = onToggleDarkTheme,
                currentLanguage = currentLanguage,
                onToggleLanguage = onToggleLanguage,
                onSignOut = {
                    scope.launch { drawerState.close(); onSignOut() }
                }
            )
        }
    ) {
        // The top bar's printer action only raises the dialog flag, and the bottom bar clears the
        // preselected stock on every tap, even a tap on "enrollment", unlike navigateTo and the
        // content callback.
        Scaffold(
            topBar = {
                ShopMainScreenTopBar(
                    shop = shop,
                    scope = scope,
                    drawerState = drawerState,
                    availableSlots = availableSlots,
                    onShowPrinter = { showPrinterDialog = true }
                )
            },
            bottomBar = {
                ShopMainScreenBottomBar(
                    currentScreen = currentScreen,
                    onNavigate = { screen ->
                        enrollPreselectedStock = null
                        currentScreen = screen
                    }
                )
            }
        ) { padding ->
            ShopMainScreenContent(
                shopUiState = shopUiState,
                shopViewModel = shopViewModel,
                isDarkTheme = isDarkTheme,
                onToggleDarkTheme = onToggleDarkTheme,
                currentLanguage = currentLanguage,
                onToggleLanguage = onToggleLanguage,
                currentScreen = currentScreen,
                enrollPreselectedStock = enrollPreselectedStock,
                padding = padding,
                onNavigate = { screen ->
                    if (screen != "enrollment") {
                        // In-content navigation keeps the preselection only for "enrollment".
                        // Other targets clear it.
                        enrollPreselectedStock = null
                    }
                    currentScreen = screen
                },
                onPreselectStock = { enrollPreselectedStock = it }
            )
        }
    }

    // Printer Dialog
    if (showPrinterDialog) {
        // Placed after the drawer in composition; dismissing it only lowers the flag, and either
        // the drawer entry or the top bar action can raise it again.
        ThermalPrinterDialog(onDismiss = { showPrinterDialog = false })
    }
}
