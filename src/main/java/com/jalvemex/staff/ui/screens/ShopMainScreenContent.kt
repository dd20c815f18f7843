package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jalvemex.staff.model.InventoryItem
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel

// Scaffold body: shows the screen selected by the current screen key.
private class ShopMainScreenContent(
    private val shopUiState: ShopUiState,
    private val shopViewModel: ShopViewModel,
    private val isDarkTheme: Boolean,
    private val onToggleDarkTheme: (Boolean) -> Unit,
    private val currentLanguage: String,
    private val onToggleLanguage: (String) -> Unit,
    private val currentScreenState: MutableState<String>,
    private val enrollPreselectedStockState: MutableState<InventoryItem?>,
) {
    /**
     * Declared as invoke so an instance can be called like a composable function. The screen key
     * and preselected item are MutableState objects held by the caller, and this class only writes
     * to them.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // The scaffold's inner padding keeps every screen clear of its bars.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
        ) {
            // Keys are matched as exact strings, and since this is a statement with no else
            // branch, any other key leaves the padded box empty. Reading the state's value here
            // makes a key change recompose into the new screen. The dashboard path never sets the
            // preselected item, so enrollment's back action must clear it; otherwise a stale item
            // would be preselected on the next visit. The stock path writes the item before
            // switching the key, so enrollment opens with it already set.
            when (currentScreenState.value) {
                "dashboard" ->
                    DashboardScreen(
                        shopUiState = shopUiState,
                        shopViewModel = shopViewModel,
                        onNavigate = { currentScreenState.value = "enrollment" },
                    )
                "customers" -> CustomersScreen(shopUiState = shopUiState, shopViewModel = shopViewModel)
                "contracts" ->
                    DigitalContractsScreen(
                        shopUiState = shopUiState,
                        onCreateContract = { customerId, itemId, amount, months, signature ->
                            shopViewModel.createContract(customerId, itemId, amount, months, signature)
                        },
                    )
                "slots" -> SlotsScreen(shopUiState = shopUiState, shopViewModel = shopViewModel)
                "stock" ->
                    StockScreen(
                        shopUiState = shopUiState,
                        shopViewModel = shopViewModel,
                        onNavigateToEnrollment = { item ->
                            enrollPreselectedStockState.value = item
                            currentScreenState.value = "enrollment"
                        },
                    )
                "collections" -> CollectionsQueueScreen(shopUiState = shopUiState, shopViewModel = shopViewModel)
                "payments" -> PaymentsCashbookScreen(shopUiState = shopUiState, shopViewModel = shopViewModel)
                "installments" -> InstallmentsScreen(shopUiState = shopUiState, shopViewModel = shopViewModel)
                "enrollment" ->
                    EnrollmentScreen(
                        shopUiState = shopUiState,
                        shopViewModel = shopViewModel,
                        preselectedStock = enrollPreselectedStockState.value,
                        onNavigateBack = {
                            enrollPreselectedStockState.value = null
                            currentScreenState.value = "dashboard"
                        },
                    )
                "reports" -> ReportsScreen(shopUiState = shopUiState)
                "activity" -> ActivityLogScreen(shopUiState = shopUiState)
                "support" -> SupportDeskScreen(shopUiState = shopUiState, shopViewModel = shopViewModel)
                "settings" ->
                    SettingsScreen(
                        shopUiState = shopUiState,
                        shopViewModel = shopViewModel,
                        isDarkTheme = isDarkTheme,
                        onToggleDarkTheme = onToggleDarkTheme,
                        currentLanguage = currentLanguage,
                        onToggleLanguage = onToggleLanguage,
                    )
            }
        }
    }
}
