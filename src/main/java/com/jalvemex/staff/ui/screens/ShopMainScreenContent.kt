package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalvemex.staff.model.InventoryItem
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel

// Scaffold body: shows the screen selected by the current screen key.
@Composable
fun ShopMainScreenContent(
    shopUiState: ShopUiState,
    shopViewModel: ShopViewModel,
    isDarkTheme: Boolean,
    onToggleDarkTheme: (Boolean) -> Unit,
    currentLanguage: String,
    onToggleLanguage: (String) -> Unit,
    currentScreen: String,
    enrollPreselectedStock: InventoryItem?,
    padding: PaddingValues,
    onNavigate: (String) -> Unit,
    onPreselectStock: (InventoryItem?) -> Unit,
) {
    // The scaffold's inner padding keeps every screen clear of its bars.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(padding),
    ) {
        // Keys are matched as exact strings, and since this is a statement with no else
        // branch, any other key leaves the padded box empty. The dashboard path never sets the
        // preselected item, so enrollment's back action must clear it; otherwise a stale item
        // would be preselected on the next visit. The stock path switches the key before
        // writing the item, so enrollment opens with it already set.
        when (currentScreen) {
            "dashboard" ->
                DashboardScreen(
                    uiState = shopUiState,
                    viewModel = shopViewModel,
                    onNavigateToInstallments = { onNavigate("installments") },
                )
            "customers" -> CustomersScreen(uiState = shopUiState, viewModel = shopViewModel)
            "contracts" ->
                DigitalContractsScreen(
                    uiState = shopUiState,
                    onLogPrint = LogContractPrintedAction(shopViewModel),
                )
            "slots" -> SlotsScreen(shopUiState = shopUiState, shopViewModel = shopViewModel)
            "stock" ->
                StockScreen(
                    shopUiState = shopUiState,
                    shopViewModel = shopViewModel,
                    onNavigateToEnrollment = { item ->
                        onNavigate("enrollment")
                        onPreselectStock(item)
                    },
                )
            "collections" -> CollectionsQueueScreen(uiState = shopUiState, viewModel = shopViewModel)
            "payments" -> PaymentsCashbookScreen(uiState = shopUiState, viewModel = shopViewModel)
            "installments" -> InstallmentsScreen(shopUiState = shopUiState, shopViewModel = shopViewModel)
            "enrollment" ->
                EnrollmentScreen(
                    uiState = shopUiState,
                    viewModel = shopViewModel,
                    preselectedStock = enrollPreselectedStock,
                    onNavigateBack = {
                        onPreselectStock(null)
                        onNavigate("dashboard")
                    },
                )
            "reports" -> ReportsScreen(uiState = shopUiState)
            "activity" -> ActivityLogScreen(shopUiState = shopUiState)
            "support" -> SupportDeskScreen(shopUiState = shopUiState, shopViewModel = shopViewModel)
            "settings" ->
                SettingsScreen(
                    uiState = shopUiState,
                    viewModel = shopViewModel,
                    isDarkTheme = isDarkTheme,
                    onToggleDarkTheme = onToggleDarkTheme,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                )
        }
    }
}
