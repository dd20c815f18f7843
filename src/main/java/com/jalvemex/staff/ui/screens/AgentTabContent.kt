package com.jalvemex.staff.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.jalvemex.staff.viewmodel.AgentUiState

// ===========================================================================
// Helper: tab row content
// ===========================================================================

@Composable
internal fun AgentTabContent(
    selectedTabState: MutableState<Int>,
    totalShops: Int,
    agentUiState: AgentUiState
) {
    // Shops tab
    Tab(
        selected = selectedTabState.value == 0,
        onClick = { selectedTabState.value = 0 },
        text = {
            Text(
                "Shops ($totalShops)",
                fontSize = 14.sp
            )
        }
    )
    // Requests tab
    Tab(
        selected = selectedTabState.value == 1,
        onClick = { selectedTabState.value = 1 },
        text = {
            Text(
                "Requests (${agentUiState.pendingRequests.size})",
                fontSize = 14.sp
            )
        }
    )
}
