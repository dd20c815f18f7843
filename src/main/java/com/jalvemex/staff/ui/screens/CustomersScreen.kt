/*
 * Shows the shop's customers as tabbed, searchable cards and opens the detail, edit, delete and
 * device dialogs from them. CustomersScreen rebuilds the unified entries with
 * buildUnifiedCustomers whenever the customer or device list changes, then filters them by tab and
 * search text. Each dialog is driven by its own remembered nullable state, so setting a value
 * opens the dialog and clearing it closes it. Saves, deletes and device actions go to
 * ShopViewModel, while the unlock-code and setup-QR dialogs appear whenever uiState carries those
 * values. CustomerCard and CustomerDetailDialog draw one customer's summary and full profile.
 */
package com.jalvemex.staff.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonSearch
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.AppText
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.CustomerAvatar
import com.jalvemex.staff.ui.components.EmptyState
import com.jalvemex.staff.ui.components.IconTextRow
import com.jalvemex.staff.ui.components.OneTimeCodeDialog
import com.jalvemex.staff.ui.components.PremiumSurface
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.components.SetupQrDialog
import com.jalvemex.staff.ui.components.StatusChip
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.Rose500
import com.jalvemex.staff.ui.theme.Rose700
import com.jalvemex.staff.ui.theme.Slate300
import com.jalvemex.staff.ui.theme.Slate400
import com.jalvemex.staff.ui.theme.Slate500
import com.jalvemex.staff.ui.theme.Slate700
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel
import kotlin.ranges.coerceAtLeast

/**
 * The customers list for the shop. It shows active, previous and all customers in one screen,
 * lets the shopkeeper search, open, edit and delete a customer.
 *
 * A customer is "previous" once every one of their devices has been released. A customer who
 * still has an active device cannot be deleted.
 */
@Composable
fun CustomersScreen(uiState: ShopUiState, viewModel: ShopViewModel) {
    // Used only for the Toast messages after a delete or an update.
    val context = LocalContext.current
    // Raw text as typed; the filter trims and lowercases it, so leading or trailing spaces do not
    // change the results.
    var searchQuery by remember { mutableStateOf("") }
    // Holds "ACTIVE", "PREVIOUS" or "ALL"; any other value falls through to the active filter.
    var activeTab by remember { mutableStateOf("ACTIVE") }
    // Non-null opens CustomerDetailDialog, which re-reads this customer from unifiedList on each
    // composition.
    var selectedCustomer by remember { mutableStateOf<Customer?>(null) }
    // Non-null shows the map-based edit dialog for this customer; set from the detail dialog's
    // Edit button.
    var editingCustomer by remember { mutableStateOf<Customer?>(null) }
    // Set only by promptDeleteCustomer when no device blocks deletion; non-null shows the
    // typed-name confirmation.
    var deletingCustomer by remember { mutableStateOf<Customer?>(null) }
    // Non-null shows the "Cannot Delete Customer" dialog with this text.
    var activeDeviceBlockedMessage by remember { mutableStateOf<String?>(null) }

    // Combine customers and devices together
    val customers = uiState.customers
    val devices = uiState.devices
    // Keyed on both lists, so the merge reruns only when uiState supplies a changed customers or
    // devices list, not on tab or search changes.
    val unifiedList = remember(customers, devices) {
        buildUnifiedCustomers(uiState.customers, uiState.devices)
    }
    
    // Created once with no keys; it still sees current state because it writes through the
    // remembered state holders. A device blocks deletion unless its status is "released" or
    // "completed" (any case) or isReleased is true. A customer with no devices is never blocked.
    val promptDeleteCustomer: (UnifiedCustomerEntry) -> Unit = remember {
        { entry: UnifiedCustomerEntry ->
            val hasActiveDevice = entry.devices.any { !it.status.equals("released", ignoreCase = true) && !it.status.equals("completed", ignoreCase = true) && !it.isReleased }
            if (hasActiveDevice) {
                // Only the message is set, so deletingCustomer stays null and the confirmation
                // does not open. This check differs from isDeviceBlocked in buildUnifiedCustomers:
                // a device with status "paid_off" and isReleased false blocks here even though
                // that entry counts it as settled.
                activeDeviceBlockedMessage = "This customer has an active device plan and cannot be deleted. Release all their devices first."
            } else {
                // Opens DeleteCustomerConfirmationDialog through the deletingCustomer block
                // further down.
                deletingCustomer = entry.customer
            }
        }
    }

    // Counts for the tab labels, recomputed only when unifiedList changes, not on a search or a
    // tab switch.
    val activeCount = remember(unifiedList) { unifiedList.count { it.isActive } }
    val previousCount = remember(unifiedList) { unifiedList.count { it.isPrevious } }
    val allCount = remember(unifiedList) { unifiedList.size }

    // Filter list
    val filteredEntries = remember(unifiedList, activeTab, searchQuery) {
        // 1. Tab filtering
        val tabbed = when (activeTab) {
            "PREVIOUS" -> unifiedList.filter { it.isPrevious }
            "ALL" -> unifiedList
            else -> unifiedList.filter { it.isActive }
        }

        // 2. Search filtering
        if (searchQuery.isNotBlank()) {
            // Only one leading # is removed, so "#12" searches for "12". A query of just "#"
            // becomes empty, and every string contains the empty string, so all entries of the tab
            // match.
            val query = searchQuery.trim().lowercase().removePrefix("#")
            tabbed.filter { entry: UnifiedCustomerEntry ->
                val c = entry.customer
                    // Searches shopLedgerNo, or ledgerRegNo when that is blank.
                    val ledgerToSearch = if (c.shopLedgerNo.isNotBlank()) c.shopLedgerNo else c.ledgerRegNo
                    val ledgerLower = ledgerToSearch.lowercase()
                    // A non-positive memberNo becomes an empty string, which matches no non-empty
                    // query.
                    val memberStr = if (c.memberNo > 0) c.memberNo.toString() else ""
                    
                    // Name, NID and ledger are lowercased before matching; phone and altMobile are
                    // matched as stored. Member numbers match by substring, so "12" also hits
                    // members 112 and 120.
                    c.name.lowercase().contains(query) ||
                    c.phone.contains(query) ||
                    c.altMobile.contains(query) ||
                    c.nid.lowercase().contains(query) ||
                    memberStr == query ||
                    memberStr.contains(query) ||
                    ledgerLower.contains(query)
            }
        } else {
            // A blank or whitespace-only query leaves the tab list unfiltered.
            tabbed
        }
    }

    // Scaffold's padding is applied first, then the screen padding on top of it.
    Scaffold { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = AppSpacing.screenPadding, vertical = AppSpacing.sm)
        ) {
            // Customers Screen -> "Active Customers", "Previous Customers" & "All" Tabs
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
            ) {
                // The three chips differ only in tab value, label, count and icon. The selected
                // one renders in black weight at 13sp, and weight(1f) gives each chip a third of
                // the row.
                FilterChip(
                    selected = activeTab == "ACTIVE",
                    onClick = { activeTab = "ACTIVE" },
                    label = {
                        Text(
                            text = "Active Customers ($activeCount)",
                            style = if (activeTab == "ACTIVE") {
                                androidx.compose.material3.MaterialTheme.typography.labelLarge.copy(
                                    fontWeight = androidx.compose.ui.text.font.FontWeight.Black,
                                    fontSize = 13.sp
                                )
                            } else {
                                androidx.compose.material3.MaterialTheme.typography.labelLarge
                            },
                            maxLines = 1
                        )
                    },
                    modifier = Modifier.weight(1f),
                    leadingIcon = {
                        Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(18.dp))
                    }
                )
                FilterChip(
                    selected = activeTab == "PREVIOUS",
                    onClick = { activeTab = "PREVIOUS" },
                    label = {
                        Text(
                            text = "Previous Customers ($previousCount)",
                            style = if (activeTab == "PREVIOUS") {
                                androidx.compose.material3.MaterialTheme.typography.labelLarge.copy(
                                    fontWeight = androidx.compose.ui.text.font.FontWeight.Black,
                                    fontSize = 13.sp
                                )
                            } else {
                                androidx.compose.material3.MaterialTheme.typography.labelLarge
                            },
                            maxLines = 1
                        )
                    },
                    modifier = Modifier.weight(1f),
                    leadingIcon = {
                        Icon(Icons.Default.History, contentDescription = null, modifier = Modifier.size(18.dp))
                    }
                )
                FilterChip(
                    selected = activeTab == "ALL",
                    onClick = { activeTab = "ALL" },
                    label = {
                        Text(
                            text = "All ($allCount)",
                            style = if (activeTab == "ALL") {
                                androidx.compose.material3.MaterialTheme.typography.labelLarge.copy(
                                    fontWeight = androidx.compose.ui.text.font.FontWeight.Black,
                                    fontSize = 13.sp
                                )
                            } else {
                                androidx.compose.material3.MaterialTheme.typography.labelLarge
                            },
                            maxLines = 1
                        )
                    },
                    modifier = Modifier.weight(1f),
                    leadingIcon = {
                        Icon(Icons.Default.Groups, contentDescription = null, modifier = Modifier.size(18.dp))
                    }
                )
            }

            Spacer(Modifier.height(AppSpacing.sm))

            // Search bar
            AppTextField(
                value = searchQuery,
                onValueChange = { searchQuery = it },
                label = "Search Customers (Active & Previous)",
                modifier = Modifier.fillMaxWidth(),
                placeholder = "Name, mobile, NID, Member No, or Old Ledger No...",
                leadingIcon = Icons.Default.Search,
                trailingIcon = {
                    // Clears the current search
                    if (searchQuery.isNotEmpty()) {
                        // Shown while the field holds any text, including spaces that the filter
                        // ignores.
                        IconButton(onClick = { searchQuery = "" }) {
                            Icon(Icons.Default.Clear, contentDescription = "Clear search")
                        }
                    }
                }
            )

            Spacer(Modifier.height(AppSpacing.md))

            // Filtered unified rows
            if (filteredEntries.isEmpty()) {
                // Message priority is a non-blank search first, then the Previous tab; the All tab
                // with no entries shows the active-customers text.
                EmptyState(
                    message = when {
                        searchQuery.isNotBlank() -> "No matching customers found."
                        activeTab == "PREVIOUS" -> "No previous (released) customers yet. Customers move here permanently once all their devices are Released."
                        else -> "No active customers enrolled yet. Customers are automatically created and linked upon Device Enrollment."
                    },
                    icon = Icons.Default.PersonSearch
                )
            } else {
                LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
                    modifier = Modifier.fillMaxSize()
                ) {
                    // customer.id is the key. buildUnifiedCustomers writes each entry's map key
                    // into its id, so the keys are unique as LazyColumn requires.
                    items(filteredEntries, key = { it.customer.id }) { entry: UnifiedCustomerEntry ->
                        val customer = entry.customer
                        val isPrevious = entry.isPrevious

                        // Previous entries get a translucent background and a stronger border than
                        // active ones; tapping anywhere on the card sets selectedCustomer.
                        PremiumSurface(
                            modifier = Modifier.fillMaxWidth(),
                            backgroundColor = if (isPrevious)
                                MaterialTheme.colorScheme.background.copy(alpha = 0.6f)
                            else MaterialTheme.colorScheme.surface,
                            borderColor = if (isPrevious)
                                Slate300.copy(alpha = 0.55f)
                            else Slate300.copy(alpha = 0.40f),
                            onClick = { selectedCustomer = customer }
                        ) {
                            // Icon box, then a text column taking the remaining width through
                            // weight(1f), then the delete button at the end.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(AppSpacing.md),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Themed customer icon Box
                                Box(
                                    modifier = Modifier
                                        .size(46.dp)
                                        .background(
                                            color = if (isPrevious) Slate400.copy(alpha = 0.16f) else Color(0xFF2563EB).copy(alpha = 0.12f),
                                            shape = RoundedCornerShape(12.dp)
                                        )
                                        .border(
                                            width = 1.dp,
                                            color = if (isPrevious) Slate400.copy(alpha = 0.25f) else Color(0xFF2563EB).copy(alpha = 0.25f),
                                            shape = RoundedCornerShape(12.dp)
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // Previous entries use the Slate tones, active ones the fixed
                                    // accent color, matching the box behind it.
                                    Icon(
                                        imageVector = Icons.Default.Person,
                                        contentDescription = null,
                                        tint = if (isPrevious) Slate500 else Color(0xFF2563EB),
                                        modifier = Modifier.size(AppSpacing.iconSize)
                                    )
                                }

                                Spacer(Modifier.width(AppSpacing.md))

                                Column(modifier = Modifier.weight(1f)) {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)
                                    ) {
                                        AppText(customer.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                                    }
                                    AppText(
                                        "Phone: ${customer.phone}",
                                        style = MaterialTheme.typography.bodySmall,
                                        color = Slate700
                                    )
                                    // Show a safety note if they have no NID
                                    if (customer.nid.isBlank()) {
                                        // Shown whenever nid is blank, on any tab.
                                        AppText(
                                            "⚠️ NID missing",
                                            style = MaterialTheme.typography.labelSmall,
                                            color = Rose700,
                                            modifier = Modifier.padding(top = 2.dp)
                                        )
                                    }

                                    // Status badge and member number under the phone number
                                    Spacer(Modifier.height(AppSpacing.xs))
                                    // Zero or negative member numbers display as N/A, so the badge
                                    // below reads "MEMBER #N/A".
                                    val memberText = if (customer.memberNo > 0) customer.memberNo.toString() else "N/A"
                                    
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        // The dot and the label after it share one color choice,
                                        // keyed on isPrevious alone.
                                        Box(
                                            modifier = Modifier
                                                .size(10.dp)
                                                .background(if (isPrevious) Slate500 else Color(0xFF16A34A), CircleShape)
                                        )
                                        Spacer(Modifier.width(AppSpacing.xs))
                                        AppText(
                                            text = if (isPrevious) "● REFERENCE (PREVIOUS)" else "● ACTIVE CUSTOMER",
                                            color = if (isPrevious) Slate500 else Color(0xFF16A34A),
                                            style = MaterialTheme.typography.labelSmall,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                    
                                    Spacer(Modifier.height(6.dp))
                                    Row(
                                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Member Number Badge
                                        Box(
                                            modifier = Modifier
                                                .background(
                                                    color = Color(0xFF2563EB).copy(alpha = 0.12f),
                                                    shape = RoundedCornerShape(6.dp)
                                                )
                                                .border(
                                                    width = 1.dp,
                                                    color = Color(0xFF2563EB).copy(alpha = 0.25f),
                                                    shape = RoundedCornerShape(6.dp)
                                                )
                                                .padding(horizontal = 8.dp, vertical = 3.dp)
                                        ) {
                                            // Always drawn, unlike the ledger badge, which depends
                                            // on shopLedgerNo.
                                            AppText(
                                                text = "MEMBER #$memberText",
                                                style = MaterialTheme.typography.labelSmall,
                                                color = Color(0xFF2563EB),
                                                fontWeight = FontWeight.Black,
                                                fontSize = 10.sp
                                            )
                                        }

                                        // Old Ledger Number Badge
                                        val oldLedgerNo = customer.shopLedgerNo
                                        // Reads only shopLedgerNo, which for entries from
                                        // buildUnifiedCustomers already holds the ledgerRegNo
                                        // fallback. The text n/a in any case is treated as absent.
                                        if (oldLedgerNo.isNotBlank() && oldLedgerNo.lowercase() != "n/a") {
                                            Box(
                                                modifier = Modifier
                                                    .background(
                                                        color = Color(0xFFD97706).copy(alpha = 0.12f),
                                                        shape = RoundedCornerShape(6.dp)
                                                    )
                                                    .border(
                                                        width = 1.dp,
                                                        color = Color(0xFFD97706).copy(alpha = 0.25f),
                                                        shape = RoundedCornerShape(6.dp)
                                                    )
                                                    .padding(horizontal = 8.dp, vertical = 3.dp)
                                            ) {
                                                AppText(
                                                    text = "LEDGER #$oldLedgerNo",
                                                    style = MaterialTheme.typography.labelSmall,
                                                    color = Color(0xFFD97706),
                                                    fontWeight = FontWeight.Black,
                                                    fontSize = 10.sp
                                                )
                                            }
                                        }
                                    }
                                }

                                // Delete button
                                IconButton(onClick = { promptDeleteCustomer(entry) }) {
                                    // The icon's button goes through promptDeleteCustomer, so a
                                    // customer with an unreleased device gets the blocking message
                                    // instead of the confirmation.
                                    Icon(Icons.Default.Delete, contentDescription = "Delete", tint = Rose500)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Customer details
    if (selectedCustomer != null) {
        // The !! holds because the enclosing if has just checked selectedCustomer within the same
        // composition.
        val customerToShow = selectedCustomer!!
        // Ensure we pass the most current customer data and devices history
        val unifiedEntry = unifiedList.firstOrNull { it.customer.id == customerToShow.id }
        // After an edit the entry in unifiedList carries the fresh data; if the id is gone from
        // the list, the stored snapshot is shown instead.
        val refreshedCustomer = unifiedEntry?.customer ?: customerToShow
        // Without a matching entry, devices are matched by id or phone directly, without the
        // deleted-customer filtering that buildUnifiedCustomers applies.
        val relatedDevices = unifiedEntry?.devices ?: uiState.devices.filter { (it.customerId == refreshedCustomer.id) || (it.customerPhone == refreshedCustomer.phone) }

        // Edit swaps the detail dialog for the editor in one handler, and Delete runs the same
        // blocking check as the card's icon. The device callbacks pass only the device id to the
        // view model, and lock adds a fixed reason text.
        CustomerDetailDialog(
            customer = refreshedCustomer,
            devices = relatedDevices,
            onDismiss = { selectedCustomer = null },
            onEdit = {
                editingCustomer = refreshedCustomer
                selectedCustomer = null
            },
            onDelete = {
                unifiedList.firstOrNull { it.customer.id == refreshedCustomer.id }?.let {
                    // If the id is no longer in unifiedList, the tap does nothing.
                    promptDeleteCustomer(it)
                }
            },
            shop = uiState.shop,
            onLogPrint = { customerId: String?, deviceId: String?, memberNo: String?, lang: String, isBlank: Boolean -> viewModel.logContractPrinted(customerId, deviceId, memberNo, lang, isBlank) },
            onShowSetupQr = { dev: Device -> viewModel.regenerateSetupToken(dev.id) },
            onLockDevice = { dev: Device -> viewModel.lockDevice(dev.id, "Locked by Shop Admin") },
            onUnlockDevice = { dev: Device -> viewModel.unlockDevice(dev.id) },
            onGenerateCode = { dev: Device -> viewModel.generateUnlockCode(dev.id) }
        )
    }

    if (activeDeviceBlockedMessage != null) {
        // Dismissing and pressing OK both clear the message, which removes the dialog.
        ConfirmDialog(
            title = "Cannot Delete Customer",
            onDismiss = { activeDeviceBlockedMessage = null },
            confirmButton = {
                PrimaryButton(
                    text = "OK",
                    onClick = { activeDeviceBlockedMessage = null }
                )
            }
        ) {
            Text(
                text = activeDeviceBlockedMessage!!,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }

    // The confirmation stays up until the view model reports a result. Success clears
    // deletingCustomer and selectedCustomer, closing the confirmation and any open detail dialog.
    // Failure leaves both open and shows the view model's message or a default.
    if (deletingCustomer != null) {
        // The typed name is sent along with the delete request
        DeleteCustomerConfirmationDialog(
            customer = deletingCustomer!!,
            onDismiss = { deletingCustomer = null },
            onConfirm = { typedName: String ->
                val id = deletingCustomer!!.id
                viewModel.deleteCustomer(
                    customerId = id,
                    typedName = typedName,
                    onResult = { success, message ->
                        if (success) {
                            Toast.makeText(context, "Customer deleted", Toast.LENGTH_SHORT).show()
                            deletingCustomer = null
                            selectedCustomer = null
                        } else {
                            // LENGTH_LONG on failure keeps the error text visible longer than the
                            // success note.
                            Toast.makeText(context, message ?: "Could not delete customer", Toast.LENGTH_LONG).show()
                        }
                    }
                )
            }
        )
    }

    // Driven by uiState rather than local state; clearUnlockCode is the only way this dialog is
    // closed from here.
    if (uiState.generatedUnlockCode != null) {
        OneTimeCodeDialog(
            code = uiState.generatedUnlockCode!!,
            onDismiss = { viewModel.clearUnlockCode() }
        )
    }

    // Resolves to the map-based EditCustomerDialog, because the Customer-returning overload is
    // private to CustomerDialogs.kt. The lambda takes Map<String, Any?>, which still fits a
    // parameter of type (Map<String, Any>) -> Unit. The detail dialog, closed by onEdit, is not
    // reopened after saving.
    if (editingCustomer != null) {
        EditCustomerDialog(
            customer = editingCustomer!!,
            onDismiss = { editingCustomer = null },
            onSave = { updates: Map<String, Any?> ->
                val id = editingCustomer!!.id
                viewModel.updateCustomer(
                    customerId = id,
                    updates = updates,
                    onResult = { success ->
                        if (success) {
                            Toast.makeText(context, "Customer updated", Toast.LENGTH_SHORT).show()
                            // Only success closes the editor; on failure the typed values stay for
                            // another try.
                            editingCustomer = null
                        } else {
                            Toast.makeText(context, "Could not update customer", Toast.LENGTH_LONG).show()
                        }
                    }
                )
            }
        )
    }

    // Like the unlock code, shown whenever uiState holds a payload and closed through
    // clearQrPayload.
    if (uiState.setupQrPayload != null) {
        SetupQrDialog(
            payload = uiState.setupQrPayload!!,
            onDismiss = { viewModel.clearQrPayload() }
        )
    }
}

// Draws one customer card: the avatar, name, member and ledger numbers,
// contact lines, status chip and action buttons.
@Composable
internal fun CustomerCard(
    entry: UnifiedCustomerEntry,
    onClick: () -> Unit,
    onCall: () -> Unit,
    onWhatsApp: () -> Unit,
    onDelete: () -> Unit
) {
    val customer = entry.customer
    val devs = entry.devices
    // Counts devices whose status is neither released nor completed in any case; isReleased and
    // paid_off are not considered here.
    val activeDevs = devs.count { !it.status.equals("released", ignoreCase = true) && !it.status.equals("completed", ignoreCase = true) }
    // A device counts as locked when its locked flag is set or its status reads locked in any
    // case.
    val hasLocked = devs.any { it.locked || it.status.equals("locked", ignoreCase = true) }

    // shopLedgerNo when it has text, otherwise ledgerRegNo, which may itself be blank.
    val displayLedgerNo = customer.shopLedgerNo.takeIf { !it.isNullOrBlank() } ?: customer.ledgerRegNo

    AppCard(onClick = onClick) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            CustomerAvatar(customer.photoUrl, customer.name, 48.dp)
            Spacer(modifier = Modifier.width(AppSpacing.md))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Long names are cut to one line with an ellipsis.
                Text(customer.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Spacer(modifier = Modifier.height(AppSpacing.xxs))
                Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs), verticalAlignment = Alignment.CenterVertically) {
                    // The member number appears only when positive and the book number only when
                    // non-blank, so this row can be empty.
                    if (customer.memberNo > 0) {
                        Text("#${customer.memberNo}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
                    }
                    if (!displayLedgerNo.isNullOrBlank()) {
                        Text("• Book: $displayLedgerNo", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant, fontFamily = FontFamily.Monospace)
                    }
                }
                Spacer(modifier = Modifier.height(AppSpacing.xs))
                IconTextRow(icon = Icons.Default.Phone, text = customer.phone, style = MaterialTheme.typography.bodyMedium)
                // The NID row and its spacer are skipped together when nid is blank.
                if (customer.nid.isNotBlank()) {
                    Spacer(modifier = Modifier.height(AppSpacing.xxs))
                    IconTextRow(icon = Icons.Default.Badge, text = "NID: ${customer.nid}", style = MaterialTheme.typography.bodySmall)
                }
                Spacer(modifier = Modifier.height(AppSpacing.xs))
                // Previous takes precedence over locked, and locked over active. coerceAtLeast(1)
                // means an active entry with no unreleased devices, such as one with no devices at
                // all, still reads "Active (1)".
                StatusChip(
                    text = when {
                        entry.isPrevious -> "Released (${devs.size})"
                        hasLocked -> "Locked"
                        else -> "Active (${activeDevs.coerceAtLeast(1)})"
                    },
                    status = when {
                        entry.isPrevious -> "completed"
                        hasLocked -> "locked"
                        else -> "active"
                    }
                )
            }
            Spacer(modifier = Modifier.width(AppSpacing.sm))
            // Each button is sized to the minimum touch target and passes its tap straight to the
            // matching callback.
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onCall, modifier = Modifier.size(AppSpacing.minTouchTarget)) { Icon(Icons.Default.Call, "Call") }
                IconButton(onClick = onWhatsApp, modifier = Modifier.size(AppSpacing.minTouchTarget)) { Icon(Icons.Default.Chat, "WhatsApp") }
                IconButton(onClick = onDelete, modifier = Modifier.size(AppSpacing.minTouchTarget)) { Icon(Icons.Default.Delete, "Delete") }
            }
        }
    }
}

/**
 * Customer detail dialog displaying profile, guarantor info, edit history,
 * and enrolled devices with actions (lock, unlock, generate code, edit, delete).
 */
@Composable
fun CustomerDetailDialog(
    customer: Customer,
    devices: List<Device>,
    onDismiss: () -> Unit,
    onEdit: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
    shop: Shop? = null,
    onLogPrint: ((String, String, String, String, Boolean) -> Unit)? = null,
    onShowSetupQr: ((Device) -> Unit)? = null,
    onLockDevice: ((Device) -> Unit)? = null,
    onUnlockDevice: ((Device) -> Unit)? = null,
    onGenerateCode: ((Device) -> Unit)? = null
) {
    // Handed down to each device card.
    val context = LocalContext.current
    // Same ledger fallback as the other views: shopLedgerNo, else ledgerRegNo.
    val ledger = customer.shopLedgerNo.ifBlank { customer.ledgerRegNo }

    ConfirmDialog(
        customer.name,
        onDismiss,
        {
            // Edit and Delete appear only when their callbacks are non-null, while Close always
            // does. All use weight(1f), so one to three buttons split the width evenly.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
            ) {
                if (onEdit != null) {
                    PrimaryButton("Edit Details / Book No.", onEdit, Modifier.weight(1f), Icons.Default.Edit)
                }
                if (onDelete != null) {
                    SecondaryButton("Delete", onDelete, Modifier.weight(1f), Icons.Default.Delete, color = MaterialTheme.colorScheme.error)
                }
                SecondaryButton("Close", onDismiss, Modifier.weight(1f))
            }
        }
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            CustomerAvatar(customer.photoUrl, customer.name, 72.dp)
        }
        Spacer(Modifier.height(AppSpacing.xs))
        // The member number reads Auto when not positive, and the ledger reads None when blank.
        IconTextRow(Icons.Default.Tag, "Member No: ${if (customer.memberNo > 0) "#${customer.memberNo}" else "Auto"} • Old Book / Ledger No: ${ledger.ifBlank { "None" }}", style = MaterialTheme.typography.bodyMedium)
        IconTextRow(Icons.Default.Phone, "Phone: ${customer.phone}", style = MaterialTheme.typography.bodyMedium)
        // NID and address rows are omitted when blank, while the guarantor lines below always
        // render, using N/A for blanks.
        if (customer.nid.isNotBlank()) IconTextRow(Icons.Default.Badge, "NID: ${customer.nid}", style = MaterialTheme.typography.bodyMedium)
        if (customer.address.isNotBlank()) IconTextRow(Icons.Default.Home, "Address: ${customer.address}", style = MaterialTheme.typography.bodyMedium)

        HorizontalDivider(Modifier.padding(vertical = AppSpacing.xs))
        Text("Guarantor Information", style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        Text("Name: ${customer.guarantorName.ifBlank { "N/A" }}", style = MaterialTheme.typography.bodyMedium)
        Text("Phone: ${customer.guarantorPhone.ifBlank { "N/A" }}", style = MaterialTheme.typography.bodyMedium)

        // The header counts every entry, but only the last three are listed, in reverse list
        // order. Example: entries e1 to e5 give the header (5) and lines for e5, e4 and e3.
        if (customer.editHistory.isNotEmpty()) {
            HorizontalDivider(Modifier.padding(vertical = AppSpacing.xs))
            Text("Edit History (${customer.editHistory.size})", style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            customer.editHistory.takeLast(3).reversed().forEach { edit ->
                val field = edit["field"]?.toString() ?: ""
                val old = edit["oldValue"]?.toString() ?: ""
                val new = edit["newValue"]?.toString() ?: ""
                Text("• $field: \"$old\" → \"$new\"", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }

        HorizontalDivider(Modifier.padding(vertical = AppSpacing.xs))
        // The count is the size of the devices list handed in, which CustomersScreen takes from
        // the unified entry when one exists.
        SectionHeader("Enrolled Devices", devices.size)
        if (devices.isEmpty()) {
            Text("No devices enrolled.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else {
            // Every device gets its own card, with the action callbacks, shop, customer and
            // onLogPrint passed through unchanged.
            devices.forEach { device ->
                Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(AppSpacing.cardRadius), color = MaterialTheme.colorScheme.surfaceVariant) {
                    CustomerDetailDialogDeviceCard(
                        device,
                        onLockDevice,
                        onUnlockDevice,
                        onGenerateCode,
                        onShowSetupQr,
                        context,
                        shop,
                        customer,
                        onLogPrint
                    )
                }
            }
        }
    }
}
