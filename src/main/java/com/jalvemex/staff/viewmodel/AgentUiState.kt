/*
 * Holds shops, pending slot requests, a loading flag and optional messages as one immutable
 * snapshot whose defaults give an empty, idle state.
 */
package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.model.SlotRequest

data class AgentUiState(
    val shops: List<Shop> = emptyList(),
    val pendingRequests: List<SlotRequest> = emptyList(),

    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val createdShopCredentials: Pair<String, String>? = null,
)
