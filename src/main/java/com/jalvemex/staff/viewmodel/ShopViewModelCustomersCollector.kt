/*
 * Stores each emitted customer list in the view model's UI state, replacing only the customers
 * field and keeping the rest.
 */
package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.model.Customer
import kotlinx.coroutines.flow.FlowCollector

internal class ShopViewModelCustomersCollector(private val viewModel: ShopViewModel) : FlowCollector<List<Customer>> {
        override suspend fun emit(value: List<Customer>) { viewModel._uiState.value = viewModel._uiState.value.copy(customers = value) }
    }
