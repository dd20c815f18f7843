/*
 * Applies every inventory list a flow emits to the view model's UI state by copying the current
 * state with new inventory.
 */
package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.model.InventoryItem
import kotlinx.coroutines.flow.FlowCollector

internal class ShopViewModelInventoryCollector(private val viewModel: ShopViewModel) : FlowCollector<List<InventoryItem>> {
        override suspend fun emit(value: List<InventoryItem>) { viewModel._uiState.value = viewModel._uiState.value.copy(inventory = value) }
    }
