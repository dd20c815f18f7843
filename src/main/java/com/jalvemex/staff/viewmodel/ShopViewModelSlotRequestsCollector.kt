/*
 * Receives each slot request list from a flow and puts it into the view model's UI state, leaving
 * other fields unchanged.
 */
package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.model.SlotRequest
import kotlinx.coroutines.flow.FlowCollector

internal class ShopViewModelSlotRequestsCollector(private val viewModel: ShopViewModel) : FlowCollector<List<SlotRequest>> {
        override suspend fun emit(value: List<SlotRequest>) { viewModel._uiState.value = viewModel._uiState.value.copy(slotRequests = value) }
    }
