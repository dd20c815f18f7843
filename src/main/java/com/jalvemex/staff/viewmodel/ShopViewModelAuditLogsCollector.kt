/*
 * Receives each audit log list a flow emits and stores it in the view model's UI state.
 */
package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.model.AuditLog
import kotlinx.coroutines.flow.FlowCollector

internal class ShopViewModelAuditLogsCollector(private val viewModel: ShopViewModel) : FlowCollector<List<AuditLog>> {
        /**
         * copy keeps every other field of the current state, so only auditLogs changes.
         */
        override suspend fun emit(value: List<AuditLog>) { viewModel._uiState.value = viewModel._uiState.value.copy(auditLogs = value) }
    }
