/*
 * Renders the agent's main screen body: a stats card built from the totals passed in, a two-tab
 * row, and the list for the chosen tab. The tab index and the request being rejected are
 * MutableStates owned by the caller, so a tab click or a reject tap writes straight into the
 * caller's state and recomposes from there. Shop and request lists are read from the AgentUiState
 * snapshot and never changed here. Approving calls the view model at once, while rejecting only
 * records the request for whoever reads rejectingRequest.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.model.SlotRequest
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.EmptyState
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.util.CommunicationHelper
import com.jalvemex.staff.viewmodel.AgentUiState
import com.jalvemex.staff.viewmodel.AgentViewModel

// Scaffold content of the agent main screen: stats card, tab row and the list of the selected tab.
@Composable
internal fun AgentMainScreenContent(
    innerPadding: PaddingValues,
    agentUiState: AgentUiState,
    selectedTab: MutableState<Int>,
    totalShops: Int,
    totalSlotsAllocated: Int,
    agentViewModel: AgentViewModel,
    context: Context,
    rejectingRequest: MutableState<SlotRequest?>
) {
    // The inner scaffold padding is applied before the screen padding, so the content sits inside
    // the bars first and then gains the extra margin.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(AppSpacing.screenPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Stats card — shops count + slots allocated
        AppCard(
            modifier = Modifier.fillMaxWidth(),
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            content = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The shop count shown here is the totalShops parameter, not a size taken from
                    // agentUiState.shops.
                    StatItem(
                        label = "Shops",
                        value = totalShops.toString(),
                        icon = Icons.Default.Storefront
                    )
                    // A 1dp by 48dp divider drawn with the outline colour at 30% alpha serves as a
                    // vertical rule between the two stats.
                    Divider(
                        modifier = Modifier
                            .width(1.dp)
                            .height(48.dp),
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                    )
                    StatItem(
                        label = "Slots Allocated",
                        value = totalSlotsAllocated.toString(),
                        icon = Icons.Default.Inventory2
                    )
                }
            }
        )

        Spacer(modifier = Modifier.height(AppSpacing.md))

        // Two sections: Onboarded Shops + Pending Requests
        TabRow(
            selectedTabIndex = selectedTab.value,
            modifier = Modifier.clip(RoundedCornerShape(AppSpacing.cardRadius)),
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        ) {
            // Like the stats card, this label uses totalShops, while the requests tab counts
            // agentUiState.pendingRequests directly.
            Tab(
                selected = selectedTab.value == 0,
                onClick = { selectedTab.value = 0 },
                text = { Text("Shops ($totalShops)", fontWeight = FontWeight.Bold) }
            )
            // Clicking a tab only writes its index into selectedTab, and the when block below
            // reacts to that value on the next recomposition.
            Tab(
                selected = selectedTab.value == 1,
                onClick = { selectedTab.value = 1 },
                text = { Text("Requests (${agentUiState.pendingRequests.size})", fontWeight = FontWeight.Bold) }
            )
        }

        Spacer(modifier = Modifier.height(AppSpacing.md))

        // Only index 0 shows shops, so the else branch shows requests for 1 and for any other
        // value held in selectedTab.
        when (selectedTab.value) {
            // ==========================================
            // Shops Tab — onboarded shops
            // ==========================================
            0 -> {
                // An empty shop list shows EmptyState instead of an empty LazyColumn, so the user
                // sees a hint rather than a blank area.
                if (agentUiState.shops.isEmpty()) {
                    EmptyState(
                        message = "No shops onboarded yet. Tap + to onboard a new shop.",
                        icon = Icons.Default.Storefront,
                        modifier = Modifier.fillMaxWidth()
                    )
                } else {
                    // Filling the size inside the Column lets the list take the height left below
                    // the stats card, the tabs and the spacers.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                    ) {
                        // Shop ids must be unique within the list, because Compose throws on a
                        // duplicate key. The call button dials the shop's phone.
                        items(agentUiState.shops, key = { it.id }) { shop ->
                            AgentShopCard(
                                shop = shop,
                                onCall = {
                                    CommunicationHelper.makePhoneCall(context, shop.phone)
                                }
                            )
                        }
                    }
                }
            }

            // ==========================================
            // Pending Requests Tab — shop requests
            // ==========================================
            else -> {
                // With no pending requests, EmptyState is shown instead, and the tab label reads
                // Requests (0).
                if (agentUiState.pendingRequests.isEmpty()) {
                    EmptyState(
                        message = "No pending slot requests from your shops.",
                        icon = Icons.Default.DoneAll,
                        modifier = Modifier.fillMaxWidth()
                    )
                } else {
                    // This list uses the same sm spacing as the shop list, so both tabs look
                    // alike.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                    ) {
                        // Request ids are list keys, so they must be unique, as the shop ids must
                        // be. Approve passes only the id to approveSlotRequest. Reject calls no
                        // view model method and only stores the whole request in rejectingRequest,
                        // leaving any further step to code that reads that state.
                        items(agentUiState.pendingRequests, key = { it.id }) { request ->
                            AgentSlotRequestCard(
                                req = request,
                                onApprove = {
                                    agentViewModel.approveSlotRequest(request.id)
                                },
                                onReject = {
                                    rejectingRequest.value = request
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
