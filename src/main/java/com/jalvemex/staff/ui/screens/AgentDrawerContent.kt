/*
 * Builds the field agent's navigation drawer and a few small pieces of the agent screen. The
 * drawer and TopAppBarTitle share selectedTab. Tapping My Shops or Slot Requests writes 0 or 1 and
 * then closes the drawer in a coroutine on the passed scope, while the title reads the same value
 * to pick its subtitle. Theme, language, side switching and sign-out are passed on to callbacks or
 * the auth view model, so no settings are kept here. StatItem, CredentialsDetails and
 * copyCredentials only render or copy the values passed in.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.jalvemex.staff.R
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.util.CommunicationHelper
import com.jalvemex.staff.viewmodel.AgentUiState
import com.jalvemex.staff.viewmodel.AgentViewModel
import com.jalvemex.staff.viewmodel.AuthViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun DrawerContent(
    agentEmail: String,
    isDarkTheme: Boolean,
    onToggleDarkTheme: (Boolean) -> Unit,
    currentLanguage: String,
    onToggleLanguage: (String) -> Unit,
    totalShops: Int,
    agentUiState: AgentUiState,
    hasBothRoles: Boolean,
    selectedTab: MutableState<Int>,
    scope: CoroutineScope,
    drawerState: DrawerState,
    authViewModel: AuthViewModel?,
    onSignOut: () -> Unit
) {
    // Shared by every drawer item, so all items get the same side padding.
    val itemModifier = Modifier.padding(horizontal = AppSpacing.md)
    // Scrolls so the lower items stay reachable on short screens.
    Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(vertical = AppSpacing.lg)) {
        Column(modifier = Modifier.padding(horizontal = AppSpacing.xl, vertical = AppSpacing.sm)) {
            Text("Field Agent", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text(agentEmail, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        HorizontalDivider(modifier = Modifier.padding(vertical = AppSpacing.sm))
        // The tab is set before closing starts, so the content changes while the drawer animates
        // away. close() suspends, which is why it is launched on scope.
        NavigationDrawerItem(
            label = { Text("My Shops") },
            icon = { Icon(Icons.Default.Storefront, contentDescription = null) },
            badge = { Text("$totalShops") },
            selected = selectedTab.value == 0,
            onClick = { selectedTab.value = 0; scope.launch { drawerState.close() } },
            modifier = itemModifier
        )
        // The badge counts pendingRequests, the same number TopAppBarTitle shows for tab 1.
        NavigationDrawerItem(
            label = { Text("Slot Requests") },
            icon = { Icon(Icons.Default.Inbox, contentDescription = null) },
            badge = { Text("${agentUiState.pendingRequests.size}") },
            selected = selectedTab.value == 1,
            onClick = { selectedTab.value = 1; scope.launch { drawerState.close() } },
            modifier = itemModifier
        )
        HorizontalDivider(modifier = Modifier.padding(vertical = AppSpacing.sm))
        // The row and its switch both toggle the theme. The row passes the negated current value,
        // and the switch passes its new checked state, which is the same value.
        NavigationDrawerItem(
            label = { Text("Dark Mode") },
            icon = { Icon(Icons.Default.DarkMode, contentDescription = null) },
            badge = { Switch(checked = isDarkTheme, onCheckedChange = onToggleDarkTheme) },
            selected = false,
            onClick = { onToggleDarkTheme(!isDarkTheme) },
            modifier = itemModifier
        )
        // Any language other than "bn" counts as English here. With currentLanguage "fr" the
        // switch shows off, and tapping the row sends "bn".
        NavigationDrawerItem(
            label = { Text("বাংলা (BN)") },
            icon = { Icon(Icons.Default.Language, contentDescription = null) },
            badge = {
                Switch(checked = currentLanguage == "bn", onCheckedChange = { onToggleLanguage(if (it) "bn" else "en") })
            },
            selected = false,
            onClick = { onToggleLanguage(if (currentLanguage == "bn") "en" else "bn") },
            modifier = itemModifier
        )
        HorizontalDivider(modifier = Modifier.padding(vertical = AppSpacing.sm))
        // Shown only for users with both roles and a view model. Because authViewModel is a
        // parameter, the null check still holds inside the click lambda.
        if (hasBothRoles && authViewModel != null) {
            // The close is launched and setActiveSide runs straight away, without waiting for the
            // drawer animation.
            NavigationDrawerItem(
                label = { Text(stringResource(R.string.nav_switch_to_shop)) },
                icon = { Icon(Icons.Default.SwapHoriz, contentDescription = null) },
                selected = false,
                onClick = { scope.launch { drawerState.close() }; authViewModel.setActiveSide("shopAdmin") },
                modifier = itemModifier
            )
        }
        // Here onSignOut runs inside the coroutine after close() returns, so it waits for the
        // drawer to finish closing. If scope is cancelled first, it does not run.
        NavigationDrawerItem(
            label = { Text(stringResource(R.string.nav_sign_out)) },
            icon = { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null) },
            selected = false,
            onClick = { scope.launch { drawerState.close(); onSignOut() } },
            modifier = itemModifier
        )
    }
}

/**
 * Any tab other than 0 shows the pending count. For example, tab 1 with 3 pending requests reads
 * "3 pending slot requests".
 */
@Composable
internal fun TopAppBarTitle(totalShops: Int, agentUiState: AgentUiState, selectedTab: MutableState<Int>) {
    Column {
        Text("Field Agent", fontWeight = FontWeight.Bold)
        Text(
            if (selectedTab.value == 0) "$totalShops shops onboarded" else "${agentUiState.pendingRequests.size} pending slot requests",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Stacks the icon, value and label, centred. The icon has a null contentDescription, so only the
 * two texts carry meaning for accessibility.
 */
@Composable
internal fun StatItem(label: String, value: String, icon: ImageVector) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Text(value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text(label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * shopId is shown under the "Login email" label. Monospace gives every character the same width,
 * and the password line is bold.
 */
@Composable
internal fun CredentialsDetails(shopId: String, tempPass: String) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(AppSpacing.md),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
    ) {
        Text("Login email: $shopId", fontFamily = FontFamily.Monospace)
        Text("Temporary password: $tempPass", fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold)
    }
}

/**
 * Copies the same two labelled lines that CredentialsDetails shows, joined by a newline, and
 * passes "Shop credentials" along with the text.
 */
internal fun copyCredentials(context: Context, shopId: String, tempPass: String, agentViewModel: AgentViewModel) {
    CommunicationHelper.copyToClipboard(context, "Shop credentials", "Login email: $shopId\nTemporary password: $tempPass")
}
