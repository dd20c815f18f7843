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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddShoppingCart
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.jalvemex.staff.model.SlotRequest
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.EmptyState
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.components.StatusChip
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.util.DateFormatUtil
import com.jalvemex.staff.util.NumberFormatUtil
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel

/** Enrollment slots of the shop: the balance, a request to the field agent for more, and the request history. */
@Composable
fun SlotsScreen(shopUiState: ShopUiState, shopViewModel: ShopViewModel) {
    val shop = shopUiState.shop
    val showBuyDialog = remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxSize().padding(AppSpacing.screenPadding)) {
        AppCard(modifier = Modifier.fillMaxWidth(), containerColor = MaterialTheme.colorScheme.primaryContainer) {
            Text("Available Slots", style = MaterialTheme.typography.bodyMedium)
            Text(
                "${shop?.availableSlots ?: 0}",
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.headlineLarge
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.surface.copy(alpha = 0.5f)) {
                    UsedSlotsLabel(shop)
                }
                PrimaryButton(text = "Buy Slots", onClick = ShowBuyDialogAction(showBuyDialog), icon = Icons.Default.AddShoppingCart)
            }
        }
        Spacer(modifier = Modifier.height(AppSpacing.md))
        SectionHeader("Slot Requests", count = shopUiState.slotRequests.size)
        Spacer(modifier = Modifier.height(AppSpacing.sm))
        if (shopUiState.slotRequests.isEmpty()) {
            EmptyState("No slot requests yet.", icon = Icons.Default.History, modifier = Modifier.fillMaxWidth())
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                items(shopUiState.slotRequests.size) { index -> SlotRequestItem(shopUiState.slotRequests, index) }
            }
        }
    }

    if (showBuyDialog.value) {
        BuySlotsDialog(
            onDismiss = { showBuyDialog.value = false },
            onSubmit = { qty, method, reference ->
                shopViewModel.requestSlots(qty, method, reference)
                showBuyDialog.value = false
            }
        )
    }
}

/** One request of this shop as the shop sees it: quantity, payment, date and status. */
@Composable
fun SlotRequestCard(request: SlotRequest) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.xxs)) {
                Text(
                    "${request.quantity} Slots" + if (request.amountTaka > 0) " (${NumberFormatUtil.formatCurrency(request.amountTaka)})" else "",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    "Method: ${request.method.uppercase()} • Ref: ${request.reference}",
                    style = MaterialTheme.typography.bodySmall,
                    fontFamily = FontFamily.Monospace,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(DateFormatUtil.formatIsoDate(request.createdAt), style = MaterialTheme.typography.bodySmall)
            }
            StatusChip(request.status.uppercase(), request.status)
        }
        if (!request.rejectionReason.isNullOrBlank()) SlotRequestReason(request)
    }
}

/** Quantity above 0 and a payment reference are required; the method defaults to bKash. */
@Composable
fun BuySlotsDialog(onDismiss: () -> Unit, onSubmit: (Int, String, String) -> Unit) {
    val quantityStr = remember { mutableStateOf("") }
    val reference = remember { mutableStateOf("") }
    val selectedMethod = remember { mutableStateOf("bkash") }
    val qty = quantityStr.value.toIntOrNull() ?: 0

    ConfirmDialog(
        title = "Buy Slots",
        onDismiss = onDismiss,
        confirmButton = { PrimaryButton(text = "Send Request", onClick = BuySlotsSubmitAction(qty, onSubmit, reference, selectedMethod)) },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) }
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            AppTextField(
                quantityStr.value, QuantityChangeAction(quantityStr), "Number of slots *",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                listOf("bkash", "nagad", "rocket").forEach { method ->
                    FilterChip(selected = selectedMethod.value == method, onClick = MethodSelectAction(method, selectedMethod), label = { MethodLabel(method) })
                }
            }
            AppTextField(reference.value, ReferenceChangeAction(reference), "Payment reference (TrxID) *")
        }
    }
}
