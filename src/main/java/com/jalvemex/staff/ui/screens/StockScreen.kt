package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.jalvemex.staff.model.InventoryItem
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.EmptyState
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.components.StatusChip
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.util.NumberFormatUtil
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel

/** The shop's phones in stock; each can be added here or handed to enrollment. */
@Composable
fun StockScreen(
    shopUiState: ShopUiState,
    shopViewModel: ShopViewModel,
    onNavigateToEnrollment: (InventoryItem) -> Unit
) {
    val showAddDialog = remember { mutableStateOf(false) }
    val dismissAdd = remember { AddDialogDismissHandler(showAddDialog) }

    Column(modifier = Modifier.fillMaxSize().padding(AppSpacing.screenPadding)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            SectionHeader("Phone Stock", count = shopUiState.inventory.size, modifier = Modifier.weight(1f))
            PrimaryButton(text = "Add Phone", onClick = StockScreenShowAddClick(showAddDialog), icon = Icons.Default.Add)
        }
        Spacer(modifier = Modifier.height(AppSpacing.sm))
        if (shopUiState.inventory.isEmpty()) {
            EmptyState("No phones in stock yet.", icon = Icons.Default.Inventory2, modifier = Modifier.fillMaxWidth())
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                content = StockInventoryItems(shopUiState.inventory, onNavigateToEnrollment)
            )
        }
    }

    if (showAddDialog.value) {
        AddStockDialog(
            onDismiss = { dismissAdd(true) },
            onAdd = { item ->
                shopViewModel.addInventoryItem(item)
                dismissAdd(true)
            }
        )
    }
}

@Composable
fun InventoryCard(item: InventoryItem, onEnroll: () -> Unit) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.xxs)) {
                Text("${item.brand} ${item.model}", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text(
                    listOf(item.storage, item.color).filter { it.isNotBlank() }.joinToString(" • "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text("IMEI: ${item.imei1}", style = MaterialTheme.typography.bodySmall, fontFamily = FontFamily.Monospace)
                Text(
                    "Cost: ${NumberFormatUtil.formatCurrency(item.costPrice)} • Retail: ${NumberFormatUtil.formatCurrency(item.retailPrice)}",
                    style = MaterialTheme.typography.bodySmall,
                    fontFamily = FontFamily.Monospace
                )
            }
            StatusChip(item.status.replace('_', ' ').uppercase(), item.status)
        }
        Spacer(modifier = Modifier.height(AppSpacing.sm))
        SecondaryButton(text = "Enroll", onClick = onEnroll, icon = Icons.Default.PhoneAndroid, modifier = Modifier.fillMaxWidth())
    }
}

/** Brand, model and IMEI 1 are required; a blank one keeps the dialog open and marks the field. */
@Composable
fun AddStockDialog(onDismiss: () -> Unit, onAdd: (InventoryItem) -> Unit) {
    val brand = remember { mutableStateOf("") }
    val model = remember { mutableStateOf("") }
    val storage = remember { mutableStateOf("") }
    val color = remember { mutableStateOf("") }
    val imei1 = remember { mutableStateOf("") }
    val imei2 = remember { mutableStateOf("") }
    val costPrice = remember { mutableStateOf("") }
    val retailPrice = remember { mutableStateOf("") }
    val scanningField = remember { mutableStateOf(0) }
    val submitted = remember { mutableStateOf(false) }
    val required = { field: String -> if (submitted.value && field.isBlank()) "Required" else null }
    val numbers = KeyboardOptions(keyboardType = KeyboardType.Number)
    val decimals = KeyboardOptions(keyboardType = KeyboardType.Decimal)

    ConfirmDialog(
        title = "Add Phone to Stock",
        onDismiss = onDismiss,
        confirmButton = {
            val addClick = AddStockDialogAddClick(onAdd, brand, model, imei1, storage, color, imei2, costPrice, retailPrice)
            PrimaryButton(text = "Add", onClick = { submitted.value = true; addClick() })
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) }
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
            AppTextField(brand.value, AddStockDialogBrandChange(brand), "Brand *", helperText = required(brand.value))
            AppTextField(model.value, AddStockDialogModelChange(model), "Model *", helperText = required(model.value))
            AppTextField(storage.value, AddStockDialogStorageChange(storage), "Storage")
            AppTextField(color.value, AddStockDialogColorChange(color), "Color")
            AppTextField(
                imei1.value, AddStockDialogImei1Change(imei1), "IMEI 1 *",
                trailingIcon = AddStockDialogScanImei1Button(scanningField), helperText = required(imei1.value), keyboardOptions = numbers
            )
            AppTextField(imei2.value, AddStockDialogImei2Change(imei2), "IMEI 2", trailingIcon = AddStockDialogScanImei2Button(scanningField), keyboardOptions = numbers)
            AppTextField(costPrice.value, AddStockDialogCostPriceChange(costPrice), "Cost Price (৳)", keyboardOptions = decimals)
            AppTextField(retailPrice.value, AddStockDialogRetailPriceChange(retailPrice), "Retail Price (৳)", keyboardOptions = decimals)
        }
    }
}
