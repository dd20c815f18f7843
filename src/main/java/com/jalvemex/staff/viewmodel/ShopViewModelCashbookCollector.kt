/*
 * Takes every cashbook list a flow emits and writes it into the shared UI state held by the view
 * model.
 */
package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.model.CashbookEntry
import kotlinx.coroutines.flow.FlowCollector

internal class ShopViewModelCashbookCollector(private val viewModel: ShopViewModel) : FlowCollector<List<CashbookEntry>> {
        override suspend fun emit(value: List<CashbookEntry>) { viewModel._uiState.value = viewModel._uiState.value.copy(cashbook = value) }
    }
