/*
 * Builds the screen's top app bar. The title is handed to TopAppBarTitle along with the shop
 * count, the agent state and the current tab, and the navigation icon opens the supplied drawer.
 * The drawer is opened inside a coroutine in the caller's scope because DrawerState.open is a
 * suspending call.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.viewmodel.AgentUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The opt-in is needed because TopAppBar and TopAppBarDefaults are marked experimental in Material
 * 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TopBarContent(
        totalShops: Int,
        agentUiState: AgentUiState,
        selectedTab: MutableState<Int>,
        scope: CoroutineScope,
        drawerState: DrawerState
    ) {
        // selectedTab is passed as the MutableState holder, not its current value. Only the
        // container colour is overridden, with the theme's surface colour; the other bar colours
        // keep the TopAppBarDefaults values.
        TopAppBar(
            title = { TopAppBarTitle(totalShops, agentUiState, selectedTab) },
            navigationIcon = {
                // Opens the navigation drawer
                IconButton(
                    onClick = { scope.launch { drawerState.open() } },
                    content = AgentMenuIcon
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        )
}
