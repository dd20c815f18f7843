/*
 * Copies each device list from a flow into the view model's UI state, so the state tracks the
 * latest emission.
 */
package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.model.Device
import kotlinx.coroutines.flow.FlowCollector

internal class ShopViewModelDevicesCollector(private val viewModel: ShopViewModel) : FlowCollector<List<Device>> {
        override suspend fun emit(value: List<Device>) { viewModel._uiState.value = viewModel._uiState.value.copy(devices = value) }
    }
