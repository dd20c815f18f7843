/*
 * Stores every support ticket list a flow emits in the view model's UI state, swapping in a copy
 * with only supportTickets replaced.
 */
package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.model.SupportTicket
import kotlinx.coroutines.flow.FlowCollector

internal class ShopViewModelSupportTicketsCollector(private val viewModel: ShopViewModel) : FlowCollector<List<SupportTicket>> {
        override suspend fun emit(value: List<SupportTicket>) { viewModel._uiState.value = viewModel._uiState.value.copy(supportTickets = value) }
    }
