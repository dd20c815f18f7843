/*
 * Draws a list row with the handset details header and, when any inventory entry is in stock, a
 * button that opens the stock picker. The component reads the shop state snapshot given at
 * construction. Its only write is to the shared dialog flag, so whichever code observes that flag
 * decides what the dialog shows.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.viewmodel.ShopUiState

internal class HandsetDetailsItem(
    private val uiState: ShopUiState,
    private val showStockDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    SectionHeader("Handset Details (পণ্যের বিবরণ)")
                                    // The button appears only if at least one inventory entry has
                                    // the exact status "in_stock". An empty inventory, or a status
                                    // with different casing, hides it, and then nothing here can
                                    // open the dialog.
                                    if (uiState.inventory.any { it.status == "in_stock" }) {
                                        // A click only sets the shared flag to true; this item
                                        // never sets it back to false.
                                        OutlinedButton(
                                            onClick = { showStockDialog.value = true },
                                            modifier = Modifier.defaultMinSize(minHeight = AppSpacing.minTouchTarget),
                                            shape = RoundedCornerShape(AppSpacing.buttonRadius),
                                        ) { Text("Select from Stock") }
                                    }
                                }
    }
}
