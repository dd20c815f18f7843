/*
 * Renders the staff screen for customer payments and the cash drawer, switching between two views
 * with a local tab index. The first view lists devices that have received any payment, each with
 * its outstanding amount, a paid-fraction bar and an optional next due date. The second view
 * totals the cashbook into in, out and balance figures and lists each entry. Both views only read
 * the passed ShopUiState; the one write path is the New Entry button, which opens
 * AddCashbookDialog, whose confirmed values go to ShopViewModel.addCashbookEntry before the dialog
 * closes.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.EmptyState
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.emerald700
import com.jalvemex.staff.util.DateFormatUtil
import com.jalvemex.staff.util.NumberFormatUtil
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel
import kotlin.text.toDoubleOrNull

/**
 * Every list and total is recomputed from uiState on each recomposition, so new devices or
 * cashbook entries show as soon as the caller passes a new state. Only the tab index and the
 * dialog flag live here, held with remember.
 */
@Composable
fun PaymentsCashbookScreen(
    uiState: ShopUiState,
    viewModel: ShopViewModel
) {
    // Captured once here and handed to each device card built in the payments list.
    val context = LocalContext.current
    var selectedTab by remember { mutableStateOf(0) } // 0: device payments, 1: cashbook drawer
    // Controls the dialog composed after the Column; the New Entry button sets it, and both
    // dismiss and a completed add clear it.
    var showCashEntryDialog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().padding(AppSpacing.screenPadding)
    ) {
        // Sub-tabs
        TabRow(
            selectedTabIndex = selectedTab,
            modifier = Modifier.clip(RoundedCornerShape(AppSpacing.cardRadius)),
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        ) {
            // Tab indices must match the check selectedTab == 0 below, where any value other than
            // 0 falls through to the cashbook branch.
            Tab(
                selected = selectedTab == 0,
                onClick = { selectedTab = 0 },
                text = { Text("Dev-Wise Payments") }
            )
            Tab(
                selected = selectedTab == 1,
                onClick = { selectedTab = 1 },
                text = { Text("Cashbook Drawer") }
            )
        }

        Spacer(modifier = Modifier.height(AppSpacing.md))

        // Only 0 selects the payments view; every other value, including 1, shows the cashbook.
        if (selectedTab == 0) {
            // Device-wise Payments
            val devicesPayments = uiState.devices.filter { it.paidAmount > 0.0 }

            // Devices with a paidAmount of zero or less were filtered out, so this empty state
            // also shows when devices exist but none has paid yet.
            if (devicesPayments.isEmpty()) {
                EmptyState("No customer payment records yet.", icon = Icons.Default.ReceiptLong, modifier = Modifier.fillMaxWidth())
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                ) {
                    // Each device item derives its bar fraction and due-date flag before drawing
                    // its card.
                    items(devicesPayments) { device ->
                        val progress = if (device.totalAmount > 0) {
                            // Fraction paid for the bar, e.g. 3000 paid of 12000 total gives 0.25.
                            // A total of 0 or less skips the division and yields 0f, so the bar
                            // never receives an infinite or NaN value.
                            device.paidAmount.toFloat() / device.totalAmount.toFloat()
                        } else 0f

                        // The due-date row appears whenever a next due date is set.
                        val hasDueDate = device.nextDueDate.isNotEmpty()

                        AppCard {
                            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
                                // The result is invoked with this Column's scope as its argument,
                                // so whatever it emits comes first in the card, above the due
                                // line.
                                PaymentsCashbookScreenDeviceCard(device, context, uiState)(this)

                                // Outstanding is total minus paid, e.g. 12000 - 3000 prints "Due:
                                // 9000 of total 12000" in the format
                                // NumberFormatUtil.formatCurrency produces.
                                Text(
                                    "Due: ${NumberFormatUtil.formatCurrency(device.totalAmount - device.paidAmount)} of total ${NumberFormatUtil.formatCurrency(device.totalAmount)}",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall
                                )

                                // The lambda returns the fraction computed above for this device.
                                LinearProgressIndicator(
                                    progress = { progress },
                                    modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(50)),
                                    color = MaterialTheme.colorScheme.primary
                                )

                                if (hasDueDate) {
                                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.xxs)) {
                                        Icon(Icons.Default.Schedule, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(12.dp))
                                        // The due date is printed as the stored string, unlike
                                        // cashbook timestamps, which go through DateFormatUtil.
                                        Text("Next due: ${device.nextDueDate}", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.SemiBold)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Cashbook Drawer Management
            val cashIn = uiState.cashbook.filter { it.type == "in" }.sumOf { it.amount }
            // Entries whose type is neither "in" nor "out" count toward neither sum. Example: in
            // entries of 5000 and 2000 and one out of 1200 give cashIn 7000, cashOut 1200 and a
            // balance of 5800.
            val cashOut = uiState.cashbook.filter { it.type == "out" }.sumOf { it.amount }

            // Cashbook summary card
            AppCard(modifier = Modifier.fillMaxWidth(), containerColor = MaterialTheme.colorScheme.surfaceVariant) {
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
                    Text("Cash Drawer Balance", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                    // The balance goes negative when outflows exceed inflows and is printed as
                    // formatCurrency renders that value.
                    Text(
                        text = NumberFormatUtil.formatCurrency(cashIn - cashOut),
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        style = MaterialTheme.typography.headlineLarge
                    )
                    Spacer(modifier = Modifier.height(AppSpacing.xs))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text("Cash In: ${NumberFormatUtil.formatCurrency(cashIn)}", color = emerald700, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodyMedium)
                        Text("Cash Out: ${NumberFormatUtil.formatCurrency(cashOut)}", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }

            Spacer(modifier = Modifier.height(AppSpacing.md))

            // Header row actions
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // The weight lets the header take the leftover width so the button keeps its
                // natural size at the right edge.
                SectionHeader("Cash Transactions", modifier = Modifier.weight(1f))
                // Only raises the flag; the dialog itself is composed at the end of this function.
                PrimaryButton(text = "New Entry", onClick = { showCashEntryDialog = true }, icon = Icons.Default.Add)
            }

            Spacer(modifier = Modifier.height(AppSpacing.sm))

            // Checks the whole unfiltered cashbook, so an entry of any type makes the list appear.
            if (uiState.cashbook.isEmpty()) {
                EmptyState("No cashbook entries recorded yet.", icon = Icons.Default.AccountBalanceWallet, modifier = Modifier.fillMaxWidth())
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                ) {
                    // Entries are listed in the order uiState holds them; nothing is sorted here.
                    items(uiState.cashbook) { entry ->
                        AppCard {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.xxs)) {
                                    // Category and formatted timestamp share one line; the
                                    // description line below appears only when it is non-empty.
                                    Text("${entry.category} • ${DateFormatUtil.formatIsoDate(entry.timestamp)}", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
                                    if (entry.description.isNotEmpty()) {
                                        Text(entry.description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    }
                                }
                                // Sign and colour come from the type: "in" gives a plus and
                                // emerald, any other type gives a minus and the error colour.
                                Text(
                                    text = "${if (entry.type == "in") "+" else "-"}${NumberFormatUtil.formatCurrency(entry.amount)}",
                                    color = if (entry.type == "in") emerald700 else MaterialTheme.colorScheme.error,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamily.Monospace,
                                    style = MaterialTheme.typography.titleMedium
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Because the dialog sits inside this check, it leaves composition when the flag drops, so its
    // remembered fields start fresh on the next opening.
    if (showCashEntryDialog) {
        // onAdd forwards the four values unchanged to the view model and closes the dialog; the
        // only validation is the amount check inside the dialog.
        AddCashbookDialog(
            onDismiss = { showCashEntryDialog = false },
            onAdd = { type, amount, category, desc ->
                viewModel.addCashbookEntry(type, amount, category, desc)
                showCashEntryDialog = false
            }
        )
    }
}

/**
 * Holds a small form in local state and reports it through onAdd only when the parsed amount is
 * positive. Cancel and outside dismissal both call onDismiss without reporting anything. The
 * caller decides whether to close the dialog after an add.
 */
@Composable
fun AddCashbookDialog(
    onDismiss: () -> Unit,
    onAdd: (type: String, amount: Double, category: String, description: String) -> Unit
) {
    // The form starts with type "in", an empty amount and a prefilled category.
    var type by remember { mutableStateOf("in") }
    var amountStr by remember { mutableStateOf("") }
    var category by remember { mutableStateOf("Installment Collection") }
    var description by remember { mutableStateOf("") }

    // The amount is reparsed whenever the confirm button recomposes: "250.5" enables Record Entry,
    // while "", "abc", "0" or "-5" give 0.0 or less and keep it disabled. Category and description
    // pass through as typed, even when blank.
    ConfirmDialog(
        title = "Add Cash Transaction",
        onDismiss = onDismiss,
        confirmButton = {
            val amount = amountStr.toDoubleOrNull() ?: 0.0
            PrimaryButton(text = "Record Entry", onClick = { onAdd(type, amount, category, description) }, enabled = amount > 0.0)
        },
        dismissButton = {
            SecondaryButton(text = "Cancel", onClick = onDismiss)
        },
        content = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                // The two chips act as an exclusive pair writing type, so this dialog only ever
                // reports "in" or "out".
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalAlignment = Alignment.Top) {
                    FilterChip(
                        selected = type == "in",
                        onClick = { type = "in" },
                        label = { Text("+ Cash In") },
                        modifier = Modifier.weight(1f)
                    )
                    FilterChip(
                        selected = type == "out",
                        onClick = { type = "out" },
                        label = { Text("- Cash Out") },
                        modifier = Modifier.weight(1f)
                    )
                }

                // The decimal keyboard only shapes the input method and any text can still arrive,
                // which is why the confirm button falls back to 0.0 when parsing fails.
                AppTextField(value = amountStr, onValueChange = { amountStr = it }, label = "Amount (৳) *", keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                AppTextField(value = category, onValueChange = { category = it }, label = "Category (e.g. Collection, Expense, Rent)")
                // singleLine set to false lets the note span several lines.
                AppTextField(value = description, onValueChange = { description = it }, label = "Description / Note", singleLine = false)
            }
        }
    )
}
