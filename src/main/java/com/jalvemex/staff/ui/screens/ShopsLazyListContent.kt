/*
 * Lists every shop in agentUiState.shops as a card in a lazily composed column. Each card's call
 * action passes the given Context and that shop's phone number to
 * CommunicationHelper.makePhoneCall.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import com.jalvemex.staff.util.CommunicationHelper
import com.jalvemex.staff.viewmodel.AgentUiState

// ===========================================================================
// Shops tab
// ===========================================================================

@Composable
internal fun ShopsLazyListContent(agentUiState: AgentUiState, context: Context) {
    LazyColumn {
        // An empty shops list renders no rows.
        items(agentUiState.shops) { shop ->
            AgentShopCard(
                shop = shop,
                onCall = { CommunicationHelper.makePhoneCall(context, shop.phone) }
            )
        }
    }
}
