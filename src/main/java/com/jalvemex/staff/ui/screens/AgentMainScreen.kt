/*
 * Builds the field agent's main screen: a modal navigation drawer around a scaffold with a top
 * bar, a floating action button and tabbed content, plus dialogs for onboarding a shop, rejecting
 * a slot request and showing temporary credentials after onboarding. AgentMainScreen owns the
 * screen-local state and passes the same holders down, so the selected tab index is one value read
 * and written by the drawer, top bar, FAB and content alike. Data comes in through AgentUiState
 * and the optional AuthViewModel's state, and user actions go out as AgentViewModel calls such as
 * onboardShop, rejectSlotRequest and clearCreatedCredentials. Success and error messages from the
 * state are shown as toasts and then acknowledged with dismissMessages. The shop and request cards
 * hold no state and report taps through callbacks, while the dialogs keep only their own text
 * fields.
 */
package com.jalvemex.staff.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.model.SlotRequest
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.StatusChip
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.util.NumberFormatUtil
import com.jalvemex.staff.viewmodel.AgentUiState
import com.jalvemex.staff.viewmodel.AgentViewModel
import com.jalvemex.staff.viewmodel.AuthViewModel

/**
 * Entry composable for the agent screen; onSignOut is the only parameter without a default, so
 * callers may omit the auth view model, theme and language wiring, in which case the role flags
 * fall back to false and the email label to a fixed text.
 */
@Composable
fun AgentMainScreen(
    agentUiState: AgentUiState,
    agentViewModel: AgentViewModel,
    authViewModel: AuthViewModel? = null,
    isDarkTheme: Boolean = false,
    onToggleDarkTheme: (Boolean) -> Unit = {},
    currentLanguage: String = "en",
    onToggleLanguage: (String) -> Unit = {},
    onSignOut: () -> Unit
) {
    // Captured once here and reused for the toasts below and handed to the content and credential
    // copy, so every consumer shares the same context.
    val context = LocalContext.current
    // The drawer starts closed; this state object together with scope is passed to both the drawer
    // content and the top bar, so both act on the same drawer.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Tab index starts at 0 and lives here rather than in the children, so a tab switch made from
    // the drawer is seen by the top bar, FAB and content on the next recomposition.
    val selectedTab = remember { mutableStateOf(0) }
    // Passed to FabContent; while true the onboarding dialog below is composed, and both its
    // dismiss and submit paths set it back to false.
    val showOnboardDialog = remember { mutableStateOf(false) }
    // Null means no rejection in progress; a non-null request, set from the content, makes the
    // reject dialog below appear for that request until it is cleared.
    val rejectingRequest = remember { mutableStateOf<SlotRequest?>(null) }

    // Metrics Summary
    val totalShops = agentUiState.shops.size
    // Counts every slot a shop holds, free or used; for example shops with 3 available and 2 used
    // plus 0 available and 5 used give 10.
    val totalSlotsAllocated = agentUiState.shops.sumOf { it.availableSlots + it.usedSlots }

    // Read multi-role info from AuthViewModel stateflow
    val authUiState = authViewModel?.uiState?.collectAsState()?.value

    // Comparing with true turns a missing view model, state or role info into false, so both flags
    // must be present and true for the drawer to get hasBothRoles.
    val hasBothRoles = authUiState?.userRoleInfo?.isShopAdmin == true && authUiState?.userRoleInfo?.isFieldAgent == true
    // Falls back to a fixed label when there is no auth view model or no email in its role info.
    val agentEmail = authUiState?.userRoleInfo?.email ?: "Field Agent"

    // Keyed on the message text, so the effect reruns whenever that value changes and does nothing
    // while it is null; success toasts use the short duration.
    LaunchedEffect(agentUiState.successMessage) {
        agentUiState.successMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            agentViewModel.dismissMessages()
        }
    }
    // Same pattern as the success effect but with the long toast duration, giving error text more
    // time on screen before dismissMessages is called.
    LaunchedEffect(agentUiState.errorMessage) {
        agentUiState.errorMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            agentViewModel.dismissMessages()
        }
    }

    // The drawer wraps the whole scaffold, and its scrim darkens the content at half alpha while
    // open; swipe gestures are enabled, so the drawer can also be opened without the top bar.
    ModalNavigationDrawer(
        drawerContent = {
            ModalDrawerSheet(
                modifier = Modifier
                    .widthIn(max = 340.dp)
                    .fillMaxHeight()
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                drawerContainerColor = MaterialTheme.colorScheme.surface,
                drawerContentColor = MaterialTheme.colorScheme.onSurface
            ) {
                // Receives the same selectedTab, scope and drawerState instances as the top bar,
                // plus the shop count and full agent state for its own display.
                DrawerContent(
                    agentEmail = agentEmail,
                    isDarkTheme = isDarkTheme,
                    onToggleDarkTheme = onToggleDarkTheme,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                    totalShops = totalShops,
                    agentUiState = agentUiState,
                    hasBothRoles = hasBothRoles,
                    selectedTab = selectedTab,
                    scope = scope,
                    drawerState = drawerState,
                    authViewModel = authViewModel,
                    onSignOut = onSignOut
                )
            }
        },
        drawerState = drawerState,
        gesturesEnabled = true,
        scrimColor = Color.Black.copy(alpha = 0.5f)
    ) {
        // The innerPadding from the scaffold is forwarded to the content so it sits clear of the
        // top bar and FAB slots.
        Scaffold(
            
            topBar = {
                TopBarContent(
                    selectedTab = selectedTab,
                    scope = scope,
                    drawerState = drawerState,
                    totalShops = totalShops,
                    agentUiState = agentUiState
                )
            },
            floatingActionButton = {
                FabContent(
                    selectedTab = selectedTab,
                    showOnboardDialog = showOnboardDialog
                )
            }
        ) { innerPadding ->
            AgentMainScreenContent(
                innerPadding = innerPadding,
                agentUiState = agentUiState,
                totalShops = totalShops,
                totalSlotsAllocated = totalSlotsAllocated,
                selectedTab = selectedTab,
                context = context,
                agentViewModel = agentViewModel,
                rejectingRequest = rejectingRequest
            )
        }
    }

    // Dialog: Onboard Shop
    if (showOnboardDialog.value) {
        // Arguments arrive positionally as name, owner, phone, address and email and are forwarded
        // by name; the dialog closes right after the call, and because its fields are held with
        // remember inside the dialog, reopening it starts with empty fields.
        OnboardShopDialog(
            onDismiss = { showOnboardDialog.value = false },
            onSubmit = { name, owner, ph, addr, email ->
                agentViewModel.onboardShop(
                    shopName = name,
                    ownerName = owner,
                    phone = ph,
                    address = addr,
                    ownerEmail = email
                )
                showOnboardDialog.value = false
            }
        )
    }

    // Dialog: Reject Reason
    rejectingRequest.value?.let { req ->
        RejectSlotDialog(
            req = req,
            onDismiss = { rejectingRequest.value = null },
            onConfirmReject = { reasonText ->
                agentViewModel.rejectSlotRequest(rejectingRequest.value!!.id, reasonText)
                rejectingRequest.value = null
            }
        )
    }

    // Dialog: Temp Credentials Onboarded
    agentUiState.createdShopCredentials?.let { (shopId, tempPass) ->
        ConfirmDialog(
            title = "Shop Onboarded Successfully!",
            onDismiss = { agentViewModel.clearCreatedCredentials() },
            confirmButton = {
                PrimaryButton(
                    text = "Copy Credentials",
                    onClick = {
                        copyCredentials(
                            context = context,
                            shopId = shopId,
                            tempPass = tempPass,
                            agentViewModel = agentViewModel
                        )
                    },
                    icon = Icons.Default.ContentCopy
                )
            },
            dismissButton = {
                SecondaryButton(
                    text = "Close",
                    onClick = { agentViewModel.clearCreatedCredentials() }
                )
            }
        ) {
            // This block is shown while createdShopCredentials is non-null and is destructured
            // into shopId and tempPass; both the Close button and dialog dismissal call
            // clearCreatedCredentials, and the copy button hands the same two values to
            // copyCredentials.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
            ) {
                Text(text = "Temporary credentials generated. Please share with the shop owner:", style = MaterialTheme.typography.bodyMedium)

                // The credentials sit on a surfaceVariant panel with the card radius so they stand
                // apart from the surrounding instructions.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(AppSpacing.cardRadius),
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    // Displays the same shopId and tempPass pair that the copy button passes on.
                    CredentialsDetails(shopId = shopId, tempPass = tempPass)
                }

                Text(text = "The shop owner must change this password after initial login.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * Renders one shop as a card with its name, owner and phone, an optional address and slot counts,
 * plus a call button whose action is left entirely to onCall.
 */
@Composable
fun AgentShopCard(shop: Shop, onCall: () -> Unit) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the text column all width left over after the icon button, so long
            // names are clipped with an ellipsis rather than pushing the call button off the card.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = AppSpacing.sm)
            ) {
                Text(
                    text = shop.name,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = "Owner: ${shop.ownerName} • ${shop.phone}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The address line is skipped when it is empty or only whitespace, so cards
                // without an address are one line shorter.
                if (shop.address.isNotBlank()) {
                    Text(
                        text = shop.address,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Spacer(modifier = Modifier.height(AppSpacing.xxs))
                // This line has no maxLines limit and may wrap; the two counts shown here are the
                // same values summed into totalSlotsAllocated on the main screen.
                Text(
                    text = "Slots: ${shop.availableSlots} Available / ${shop.usedSlots} Used",
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.primary
                )
            }
            // Sized to the minimum touch target from AppSpacing so the icon stays easy to tap even
            // though the icon itself is smaller.
            IconButton(
                onClick = onCall,
                modifier = Modifier.size(AppSpacing.minTouchTarget)
            ) {
                Icon(
                    imageVector = Icons.Default.Phone,
                    contentDescription = "Call",
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}

/**
 * The opt-in is needed for FlowRow; the card shows one slot request with its shop, quantity,
 * amount, payment method and reference, and sends the two decisions through onApprove and
 * onReject.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AgentSlotRequestCard(
    req: SlotRequest,
    onApprove: () -> Unit,
    onReject: () -> Unit
) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
        ) {
            // Header Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f lets the header text take the free width while the spacer and status
                // chip keep their natural size on the right.
                Column(modifier = Modifier.weight(1f)) {
                    // A blank shop name is replaced with the fixed label so the title line is
                    // never empty.
                    Text(
                        text = req.shopName.ifBlank { "Shop" },
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The amount is formatted by NumberFormatUtil and shown in a monospace font
                    // next to the requested quantity.
                    Text(
                        text = "${req.quantity} Slots Request (${NumberFormatUtil.formatCurrency(req.amountTaka)})",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.primary,
                        fontFamily = FontFamily.Monospace
                    )
                }

                Spacer(modifier = Modifier.width(AppSpacing.sm))

                // Label and status key are fixed literals here, not read from req, so every card
                // rendered by this composable shows the pending chip.
                StatusChip("PENDING", "pending")
            }

            // Info Row
            Text(
                text = "Method: ${req.method.uppercase()} • Ref: ${req.reference}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontFamily = FontFamily.Monospace,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            // Spacers on both sides of the divider separate the request details from the action
            // buttons.
            Spacer(modifier = Modifier.height(AppSpacing.xs))
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            Spacer(modifier = Modifier.height(AppSpacing.xs))

            // Actions Row
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
            ) {
                // Inside a FlowRow the two buttons move onto separate rows when the card is too
                // narrow; Reject comes first and uses the error color.
                SecondaryButton(
                    text = "Reject",
                    onClick = onReject,
                    color = MaterialTheme.colorScheme.error
                )
                PrimaryButton(
                    text = "Approve",
                    onClick = onApprove
                )
            }
        }
    }
}

/**
 * Collects the five shop fields in local state and only calls onSubmit once shop name, owner name,
 * phone and email are non-blank; address is not part of that check, so it may be submitted blank.
 */
@Composable
fun OnboardShopDialog(
    onDismiss: () -> Unit,
    onSubmit: (String, String, String, String, String) -> Unit
) {
    // Each field is remembered for as long as the dialog stays in composition and is discarded
    // when the caller stops showing it.
    val shopName = remember { mutableStateOf("") }
    val ownerName = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val ownerEmail = remember { mutableStateOf("") }

    ConfirmDialog(
        title = "Onboard New Shop",
        onDismiss = onDismiss,
        confirmButton = {
            val isValid = shopName.value.isNotBlank() && ownerName.value.isNotBlank() && 
                          phone.value.isNotBlank() && ownerEmail.value.isNotBlank()
            PrimaryButton(
                text = "Register Shop",
                onClick = {
                    if (isValid) {
                        // The isValid check is repeated inside onClick as well as driving enabled,
                        // so onSubmit is never called with a blank required field; values are
                        // passed untrimmed in the order the caller destructures them.
                        onSubmit(
                            shopName.value,
                            ownerName.value,
                            phone.value,
                            address.value,
                            ownerEmail.value
                        )
                    }
                },
                enabled = isValid
            )
        },
        dismissButton = {
            SecondaryButton(
                text = "Cancel",
                onClick = onDismiss
            )
        }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
        ) {
            AppTextField(
                value = shopName.value,
                onValueChange = { shopName.value = it },
                label = "Shop Name *"
            )
            AppTextField(
                value = ownerName.value,
                onValueChange = { ownerName.value = it },
                label = "Owner Name *"
            )
            // The phone keyboard type only chooses the on-screen keyboard layout; it does not
            // limit which characters end up in the field.
            AppTextField(
                value = phone.value,
                onValueChange = { phone.value = it },
                label = "Contact Phone *",
                keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                    keyboardType = androidx.compose.ui.text.input.KeyboardType.Phone
                )
            )
            AppTextField(
                value = address.value,
                onValueChange = { address.value = it },
                label = "Shop Address *"
            )
            // The email keyboard type likewise only changes the keyboard; the only check on this
            // value is the non-blank test in isValid.
            AppTextField(
                value = ownerEmail.value,
                onValueChange = { ownerEmail.value = it },
                label = "Owner Email *",
                keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                    keyboardType = androidx.compose.ui.text.input.KeyboardType.Email
                )
            )
        }
    }
}

/**
 * Asks for a rejection reason for one request and hands the current field text to onConfirmReject
 * unchanged; cancelling calls onDismiss without passing any text.
 */
@Composable
fun RejectSlotDialog(
    req: SlotRequest,
    onDismiss: () -> Unit,
    onConfirmReject: (String) -> Unit
) {
    // Starts filled with a default reason, so confirming without typing sends that text; since
    // remember has no key, the text is not reset if a different req arrives while the dialog is
    // still shown.
    val reason = remember { mutableStateOf("Invalid payment transaction reference") }

    ConfirmDialog(
        title = "Reject Slot Request",
        onDismiss = onDismiss,
        confirmButton = {
            Button(
                onClick = { onConfirmReject(reason.value) },
                modifier = Modifier.defaultMinSize(minHeight = AppSpacing.minTouchTarget),
                shape = RoundedCornerShape(AppSpacing.buttonRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.error
                )
            ) {
                // A plain material3 Text inside a Button styled with the error color, standing in
                // for the confirm button.
                androidx.compose.material3.Text("Reject")
            }
        },
        dismissButton = {
            SecondaryButton(
                text = "Cancel",
                onClick = onDismiss
            )
        }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
        ) {
            // Uses req.shopName as given, without the blank fallback that the request card applies
            // to the title.
            Text(text = "Please specify reason for rejecting ${req.quantity} slots request for ${req.shopName}:", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            // Edits go straight into reason, which is read only when the Reject button is tapped.
            AppTextField(
                value = reason.value,
                onValueChange = { reason.value = it },
                label = "Rejection Reason *"
            )
        }
    }
}
