/*
 * Writes each emitted shop into the view model's UI state; a null emission clears the shop field
 * to null.
 */
package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.model.Shop
import kotlinx.coroutines.flow.FlowCollector

internal class ShopViewModelShopCollector(private val viewModel: ShopViewModel) : FlowCollector<Shop?> {
        override suspend fun emit(value: Shop?) { viewModel._uiState.value = viewModel._uiState.value.copy(shop = value) }
    }
