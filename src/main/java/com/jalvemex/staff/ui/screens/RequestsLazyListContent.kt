/*
 * Lists pending slot requests as cards in a lazily composed column. Approve calls the view model
 * right away with the request id. Reject only stores the request in the shared rejectingRequest
 * state, so whichever caller owns that state decides what happens next.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.SlotRequest
import com.jalvemex.staff.viewmodel.AgentUiState
import com.jalvemex.staff.viewmodel.AgentViewModel

// ===========================================================================
// Requests tab
// ===========================================================================

@Composable
internal fun RequestsLazyListContent(
    agentUiState: AgentUiState,
    agentViewModel: AgentViewModel,
    rejectingRequest: MutableState<SlotRequest?>
) {
    LazyColumn {
        // Rows come from agentUiState.pendingRequests at each recomposition, and an empty list
        // renders no cards.
        items(agentUiState.pendingRequests) { request ->
            AgentSlotRequestCard(
                req = request,
                onApprove = { agentViewModel.approveSlotRequest(request.id) },
                onReject = { rejectingRequest.value = request }
            )
        }
    }
}
