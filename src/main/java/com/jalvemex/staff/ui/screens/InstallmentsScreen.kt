/*
 * Shows the shop's financed phones as a list of cards and connects each card's actions to dialogs
 * that call ShopViewModel. InstallmentsScreen keeps one nullable Device state per dialog, plus the
 * id of the open command deck, and hands these states to DeviceItemContent for every row. Further
 * down, each dialog is composed only while its state holds a device, and its confirm callback
 * calls the view model and then resets the state to null. The one-time code, SMS and setup QR
 * dialogs also wait for values the view model puts in ShopUiState. InstallmentDeviceCard lays out
 * a card and its grid of CommandTileSpec values, and CommandTile draws each tile.
 */
package com.jalvemex.staff.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.R
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.EmptyState
import com.jalvemex.staff.ui.components.OneTimeCodeDialog
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.SetupQrDialog
import com.jalvemex.staff.ui.components.SmsCommandDialog
import com.jalvemex.staff.ui.components.StatusChip
import com.jalvemex.staff.ui.theme.Amber400
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.DeckCaptionStyle
import com.jalvemex.staff.ui.theme.DeckLockActiveBg
import com.jalvemex.staff.ui.theme.DeckLockActiveBorder
import com.jalvemex.staff.ui.theme.DeckRepairActiveBg
import com.jalvemex.staff.ui.theme.DeckRepairActiveBorder
import com.jalvemex.staff.ui.theme.DeckTileBg
import com.jalvemex.staff.ui.theme.DeckTileBorder
import com.jalvemex.staff.ui.theme.DeckUnlockActiveBg
import com.jalvemex.staff.ui.theme.DeckUnlockActiveBorder
import com.jalvemex.staff.ui.theme.Emerald400
import com.jalvemex.staff.ui.theme.Indigo400
import com.jalvemex.staff.ui.theme.Orange400
import com.jalvemex.staff.ui.theme.Purple400
import com.jalvemex.staff.ui.theme.Rose400
import com.jalvemex.staff.ui.theme.Sky400
import com.jalvemex.staff.ui.theme.Slate400
import com.jalvemex.staff.ui.theme.Slate900
import com.jalvemex.staff.ui.theme.Teal400
import com.jalvemex.staff.util.NumberFormatUtil
import com.jalvemex.staff.util.PrintHelper
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel

/**
 * The shop's financed phones, each with its command deck, and the dialogs the deck and the device
 * control sheet open. Each dialog is open while its device state holds a device.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InstallmentsScreen(shopUiState: ShopUiState, shopViewModel: ShopViewModel) {
    val context = LocalContext.current
    // Id of the card whose command deck is open, or null when every deck is collapsed. A single id
    // can name at most one card at a time.
    val expandedDeckId = remember { mutableStateOf<String?>(null) }
    // Each of these holds the device its dialog is open for, and setting it back to null closes
    // that dialog. The states are independent, so several can hold a device at once.
    val payingDevice = remember { mutableStateOf<Device?>(null) }
    val lockingDevice = remember { mutableStateOf<Device?>(null) }
    val locateDevice = remember { mutableStateOf<Device?>(null) }
    val repairDevice = remember { mutableStateOf<Device?>(null) }
    val releasingDevice = remember { mutableStateOf<Device?>(null) }
    val detailDevice = remember { mutableStateOf<Device?>(null) }
    val smsDevice = remember { mutableStateOf<Device?>(null) }
    val setupQrDevice = remember { mutableStateOf<Device?>(null) }
    // These flags open the release and repair dialogs for the device in the detail sheet rather
    // than from a deck tile. The fallback expressions further down read them.
    val showReleaseWarningDialog = remember { mutableStateOf(false) }
    val showRepairModeDialog = remember { mutableStateOf(false) }
    val devices = shopUiState.devices
    // The states keep the device as it was clicked; dialogs show its latest copy.
    val latest: (Device) -> Device = { d -> devices.find { it.id == d.id } ?: d }

    // With no devices the list becomes an empty-state message, but the dialog blocks below still
    // run. A dialog whose device has left the list keeps showing the copy held in its state,
    // because latest falls back to it.
    if (devices.isEmpty()) {
        EmptyState("No financed devices yet.", Icons.Default.PhoneAndroid, Modifier.fillMaxWidth().padding(AppSpacing.screenPadding))
    } else {
        // The row builder is created once per composition with all the shared states, then called
        // for each index with the LazyItemScope as its receiver.
        val rowContent = DeviceItemContent(
            devices, shopUiState, expandedDeckId, context, payingDevice, lockingDevice, shopViewModel,
            locateDevice, repairDevice, releasingDevice, detailDevice, smsDevice, setupQrDevice
        )
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(AppSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
        ) {
            // Keying rows by device id keeps each row's remembered state with its device when the
            // list changes order. Compose requires these keys to be unique, so two devices with
            // the same id would fail.
            items(devices.size, key = { devices[it].id }) { rowContent(this, it) }
        }
    }

    // The sheet reads the latest copy, so its title and actions follow updates to the device in
    // shopUiState while it stays open.
    detailDevice.value?.let { d ->
        val device = latest(d)
        ModalBottomSheet(onDismissRequest = { detailDevice.value = null }) {
            Text(
                "${device.brand} ${device.model} • ${device.customerName}",
                modifier = Modifier.padding(horizontal = 14.dp),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            // The sheet's actions come back as a composable function that is invoked at once. The
            // lambda passed in sets payingDevice, so the payment dialog opens over the sheet. The
            // two flags let the sheet open the release and repair dialogs.
            DeviceControlCenterSheetActions(
                isDeviceReleased(device), { payingDevice.value = device }, device, showReleaseWarningDialog, showRepairModeDialog
            )()
            Row(Modifier.padding(horizontal = 14.dp, vertical = AppSpacing.sm), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                // No result is shown here. The one-time code dialog further down opens from
                // shopUiState.generatedUnlockCode, not from any device state.
                SecondaryButton(stringResource(R.string.btn_offline_code), { shopViewModel.generateUnlockCode(device.id) }, Modifier.weight(1f), icon = Icons.Default.Key)
                // The receipt is printed from the shop in the UI state and the latest device copy.
                SecondaryButton(stringResource(R.string.btn_print_receipt), { PrintHelper.printPaymentReceipt(context, shopUiState.shop, device) }, Modifier.weight(1f), icon = Icons.Default.Print)
            }
        }
    }

    // The dialog shows the latest balance, while recordPayment is passed d, the copy held in the
    // state. The state is cleared right after the call, which closes the dialog.
    payingDevice.value?.let { d ->
        RecordPaymentDialog(latest(d), onDismiss = { payingDevice.value = null }) { amount ->
            shopViewModel.recordPayment(d, amount)
            payingDevice.value = null
        }
    }

    // The lock dialog takes no device, only a reason. The id comes from the held device, and the
    // dialog closes as soon as lockDevice is called.
    lockingDevice.value?.let { d ->
        LockReasonDialog(onDismiss = { lockingDevice.value = null }) { reason ->
            shopViewModel.lockDevice(d.id, reason)
            lockingDevice.value = null
        }
    }

    // Open Maps builds a geo URI that uses the coordinates both as the map centre and as the
    // query. Refresh GPS asks the view model for a new fix for the held device.
    locateDevice.value?.let { d ->
        LocationDialog(
            latest(d),
            onDismiss = { locateDevice.value = null },
            onRefreshGps = { shopViewModel.refreshDeviceLocation(d) },
            onOpenMaps = { lat, lng -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng?q=$lat,$lng"))) }
        )
    }

    (repairDevice.value ?: detailDevice.value?.takeIf { showRepairModeDialog.value })?.let { d ->
        val close = { repairDevice.value = null; showRepairModeDialog.value = false }
        // d is the device from the Repair tile. When that is null and showRepairModeDialog is set,
        // d is the device in the detail sheet instead. Example: repairDevice null, detailDevice X
        // and the flag true give d = X. Closing sets the flag to false, which makes the whole
        // expression null; the detail sheet itself stays open.
        RepairModeDialog(latest(d), onDismiss = close) { reason ->
            shopViewModel.setRepairMode(d, true, reason)
            close()
        }
    }

    (releasingDevice.value ?: detailDevice.value?.takeIf { showReleaseWarningDialog.value })?.let { d ->
        val close = { releasingDevice.value = null; showReleaseWarningDialog.value = false }
        // This uses the same selection as the repair dialog: a device from the Release tile wins
        // over the detail sheet flag. close clears both sources, so neither path reopens the
        // dialog.
        ReleaseDeviceDialog(latest(d), onDismiss = close) {
            shopViewModel.releaseDevice(d)
            close()
        }
    }

    // This dialog depends only on the view model. It shows for as long as a code is held,
    // whichever device the code was made for, and dismissing it clears the code there.
    shopUiState.generatedUnlockCode?.let { code ->
        OneTimeCodeDialog(code = code, onDismiss = { shopViewModel.clearUnlockCode() })
    }

    // The dialog opens only when a device is held and the view model also has an SMS command, so
    // nothing shows until the command arrives. Closing clears just the local device and leaves
    // generatedSmsCommand in the UI state.
    smsDevice.value?.let { d ->
        shopUiState.generatedSmsCommand?.let { command ->
            SmsCommandDialog(command, d.customerPhone) {
                smsDevice.value = null
            }
        }
    }

    // Like the SMS dialog, this one needs both a held device and a payload. Regenerating keeps the
    // dialog open and requests a new token for the same device id.
    setupQrDevice.value?.let { d ->
        shopUiState.setupQrPayload?.let { payload ->
            SetupQrDialog(payload, d.id, { shopViewModel.regenerateSetupToken(d.id) }) {
                // Both the local device and the view model payload are cleared. Opening the dialog
                // for another device then waits for a fresh payload instead of showing this one.
                setupQrDevice.value = null
                shopViewModel.clearQrPayload()
            }
        }
    }
}

/**
 * One financed phone: customer, device and balance, call/SMS/share, and the command deck, which
 * shows its tiles only while expanded.
 */
@Composable
fun InstallmentDeviceCard(
    device: Device,
    customer: Customer?,
    isExpanded: Boolean,
    onToggleDeck: () -> Unit,
    onCall: () -> Unit,
    onSms: () -> Unit,
    onPay: () -> Unit,
    onLock: () -> Unit,
    onUnlock: () -> Unit,
    onRefreshLocation: () -> Unit,
    onLocate: () -> Unit,
    onRepair: () -> Unit,
    onRelease: () -> Unit,
    onDetail: () -> Unit,
    onReminder: () -> Unit,
    onOfflineSms: () -> Unit,
    onSetupQr: () -> Unit,
    onShare: () -> Unit
) {
    // Released phones get the payment and repair tiles disabled below. Repair counts as active
    // only when repairMode exists and its isActive is true, so a null repairMode reads as
    // inactive.
    val isReleased = isDeviceReleased(device)
    val repairActive = device.repairMode?.isActive == true
    // A locked phone shows LOCKED whatever its status string says. Otherwise the status is shown
    // upper-cased, for example "active" becomes ACTIVE, and the raw value is passed to StatusChip
    // as its second argument.
    val status = if (device.locked) "locked" else device.status
    // Tapping the card outside its buttons and deck runs onDetail, which opens the detail sheet.
    AppCard(modifier = Modifier.fillMaxWidth(), onClick = onDetail) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // The customer record's name is used when there is one; with no customer, the name
                // stored on the device is shown.
                Text(
                    customer?.name ?: device.customerName,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    "${device.brand} ${device.model} • ${device.customerPhone}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    "Due: ${device.nextDueDate} • Balance: ${NumberFormatUtil.formatCurrency(device.remainingAmount)}",
                    style = MaterialTheme.typography.bodySmall
                )
            }
            StatusChip(status.uppercase(), status)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onCall) { Icon(Icons.Default.Call, stringResource(R.string.btn_call)) }
            IconButton(onClick = onSms) { Icon(Icons.Default.Sms, "SMS") }
            IconButton(onClick = onShare) { Icon(Icons.Default.Share, "Share") }
            Spacer(Modifier.weight(1f))
            // The deck toggle turns dark while expanded, and its content is told whether the theme
            // surface is dark.
            Surface(
                onClick = onToggleDeck,
                shape = RoundedCornerShape(AppSpacing.chipRadius),
                color = if (isExpanded) Slate900 else MaterialTheme.colorScheme.surfaceVariant
            ) {
                // A luminance below 0.5 counts as a dark surface: white, at 1.0, gives false, and
                // a near-black surface gives true. CommandDeckRowContent returns a composable that
                // is called immediately.
                CommandDeckRowContent(isExpanded, MaterialTheme.colorScheme.surface.luminance() < 0.5f)()
            }
        }
        // Tiles are built only while the deck is expanded, so a collapsed card composes none of
        // them.
        if (isExpanded) {
            // There are ten tiles in a fixed order, and the fifth positional argument,
            // !isReleased, is the enabled flag for payment and repair. Lock, Unlock and Repair get
            // an active background and border only in their current state. Otherwise takeIf yields
            // null and CommandTile falls back to the plain deck colours.
            val tiles = listOf(
                CommandTileSpec(stringResource(R.string.btn_record_payment), "Installment", Icons.Default.Payment, Emerald400, !isReleased, onClick = onPay),
                CommandTileSpec(
                    stringResource(R.string.btn_lock), if (device.locked) "Locked" else "With reason", Icons.Default.Lock, Rose400,
                    activeBg = DeckLockActiveBg.takeIf { device.locked }, activeBorder = DeckLockActiveBorder.takeIf { device.locked }, onClick = onLock
                ),
                CommandTileSpec(
                    stringResource(R.string.btn_unlock), if (device.locked) "Restore access" else "Unlocked", Icons.Default.LockOpen, Emerald400,
                    activeBg = DeckUnlockActiveBg.takeIf { !device.locked }, activeBorder = DeckUnlockActiveBorder.takeIf { !device.locked }, onClick = onUnlock
                ),
                CommandTileSpec("Locate", if (device.latitude != null) "Last known" else "No fix yet", Icons.Default.LocationOn, Sky400, onClick = onLocate),
                CommandTileSpec("Refresh GPS", "Request fix", Icons.Default.MyLocation, Sky400, onClick = onRefreshLocation),
                CommandTileSpec(
                    "Repair", if (repairActive) "Active" else "48 hours", Icons.Default.Build, Amber400, !isReleased,
                    activeBg = DeckRepairActiveBg.takeIf { repairActive }, activeBorder = DeckRepairActiveBorder.takeIf { repairActive }, onClick = onRepair
                ),
                CommandTileSpec("Release", if (isReleased) "Released" else "To customer", Icons.Default.VerifiedUser, Indigo400, onClick = onRelease),
                CommandTileSpec("Reminder", "Payment due", Icons.Default.NotificationsActive, Orange400, onClick = onReminder),
                CommandTileSpec(stringResource(R.string.btn_offline_sms), "No data needed", Icons.Default.Sms, Purple400, onClick = onOfflineSms),
                CommandTileSpec("Setup QR", "Provisioning", Icons.Default.QrCode, Teal400, onClick = onSetupQr)
            )
            Surface(shape = RoundedCornerShape(AppSpacing.cardRadius), color = Slate900) {
                Column(Modifier.padding(AppSpacing.sm), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                    // chunked(2) pairs the tiles into rows, so the ten tiles become five rows of
                    // two. weight(1f) gives each tile an equal share of its row, and an odd count
                    // would leave the last tile spread over a whole row.
                    tiles.chunked(2).forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                            row.forEach { CommandTile(it, Modifier.weight(1f)) }
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun CommandTile(spec: CommandTileSpec, modifier: Modifier) {
    // A disabled tile ignores clicks and is drawn at 40% opacity. Active colours from the spec,
    // when set, replace the default tile background and border.
    Surface(
        onClick = spec.onClick,
        enabled = spec.enabled,
        modifier = modifier.alpha(if (spec.enabled) 1f else 0.4f),
        shape = RoundedCornerShape(AppSpacing.chipRadius),
        color = spec.activeBg ?: DeckTileBg,
        border = BorderStroke(1.dp, spec.activeBorder ?: DeckTileBorder)
    ) {
        Column(Modifier.padding(AppSpacing.sm)) {
            // The icon has no content description; the label below it names the action.
            Icon(spec.icon, null, tint = spec.iconTint, modifier = Modifier.size(18.dp))
            Text(spec.label, color = Color.White, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold, maxLines = 1)
            Text(spec.subtitle, color = Slate400, style = DeckCaptionStyle, maxLines = 1)
        }
    }
}

/**
 * The confirm button stays disabled until the amount parses to more than zero.
 */
@Composable
fun RecordPaymentDialog(device: Device, onDismiss: () -> Unit, onRecord: (Double) -> Unit) {
    // The amount is kept as raw text and parsed only in the confirm button, so typing is never
    // rejected.
    val amountStr = remember { mutableStateOf("") }
    // The amount is parsed again on each recomposition. " 1500.5 " trims to 1500.5 and enables the
    // button, while "", "abc", "0" or "-20" give zero or less and keep it disabled. Only a
    // positive Double reaches onRecord.
    ConfirmDialog(
        title = "Installment Payment",
        onDismiss = onDismiss,
        confirmButton = {
            val amount = amountStr.value.trim().toDoubleOrNull() ?: 0.0
            PrimaryButton(text = "Record Payment", onClick = { onRecord(amount) }, enabled = amount > 0.0)
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) },
        content = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                Text("${device.customerName} • ${device.brand} ${device.model}", fontWeight = FontWeight.Medium)
                Text("Balance: ${NumberFormatUtil.formatCurrency(device.remainingAmount)}", style = MaterialTheme.typography.bodySmall)
                AppTextField(
                    value = amountStr.value,
                    onValueChange = { amountStr.value = it },
                    label = "Amount (৳) *",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                )
            }
        }
    )
}

@Composable
fun LockReasonDialog(onDismiss: () -> Unit, onConfirmLock: (String) -> Unit) {
    // The reason text lives here and is shared with the confirm and change actions. Those actions
    // are remembered, so the same objects are reused across recompositions.
    val reason = remember { mutableStateOf("") }
    ConfirmDialog(
        title = "Lock Device",
        onDismiss = onDismiss,
        confirmButton = { PrimaryButton(text = "Confirm Lock", onClick = remember { LockReasonConfirmAction(onConfirmLock, reason) }, icon = Icons.Default.Lock) },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) },
        content = {
            AppTextField(value = reason.value, onValueChange = remember { LockReasonChangeAction(reason) }, label = "Lock reason", singleLine = false)
        }
    )
}

@Composable
fun LocationDialog(device: Device, onDismiss: () -> Unit, onRefreshGps: () -> Unit, onOpenMaps: (Double, Double) -> Unit) {
    // Copying the coordinates into locals lets the null checks below smart-cast them. Both must be
    // present: a device with only one coordinate shows the no-location text and no Open Maps
    // button.
    val lat = device.latitude
    val lng = device.longitude
    ConfirmDialog(
        title = "Device Location",
        onDismiss = onDismiss,
        confirmButton = {
            if (lat != null && lng != null) {
                PrimaryButton(text = "Open Maps", onClick = OpenMapsAction(onOpenMaps, lat, lng), icon = Icons.Default.Map)
            }
        },
        dismissButton = { SecondaryButton(text = "Refresh & Close", onClick = RefreshAndDismissAction(onRefreshGps, onDismiss), icon = Icons.Default.Refresh) },
        content = {
            if (lat != null && lng != null) LocationDetailsContent(lat, lng, device)()
            else Text("No location reported yet.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    )
}

/**
 * Starts a 48-hour repair window with a reason; the start button is disabled once the device is
 * released.
 */
@Composable
fun RepairModeDialog(device: Device, onDismiss: () -> Unit, onStart: (String) -> Unit) {
    // The start button is disabled once the phone is released, so onStart cannot run for a
    // released phone from this dialog.
    val isReleased = isDeviceReleased(device)
    // A repair already recorded fills in the reason field. remember keeps that first value, so
    // later changes to device.repairMode do not overwrite what the user typed.
    val reason = remember { mutableStateOf(device.repairMode?.reason ?: "") }
    ConfirmDialog(
        title = "Temporary Repair Mode",
        onDismiss = onDismiss,
        confirmButton = {
            Button(
                onClick = { onStart(reason.value) },
                enabled = !isReleased,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
            ) {
                RepairModeButtonContent(isReleased, device)
            }
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) },
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                Text("The lock is paused for 48 hours so the phone can be repaired.", style = MaterialTheme.typography.bodySmall)
                AppTextField(value = reason.value, onValueChange = { reason.value = it }, label = "Repair reason")
            }
        }
    )
}

/**
 * Releases the phone to its customer; on a phone already released it asks again, to verify that
 * the device owner lock was given up.
 */
@Composable
fun ReleaseDeviceDialog(device: Device, onDismiss: () -> Unit, onRelease: () -> Unit) {
    // verify depends only on the status string compared without case, so "Released" and "RELEASED"
    // both switch the title and button to the verification wording. Both modes call the same
    // onRelease.
    val verify = device.status.equals("released", ignoreCase = true)
    ConfirmDialog(
        title = if (verify) "Verify Device Owner Lock" else "Release Device to Customer",
        onDismiss = onDismiss,
        confirmButton = { PrimaryButton(text = if (verify) "Verify" else "Release", onClick = onRelease, icon = Icons.Default.LockOpen) },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) },
        content = {
            Text(
                "${device.brand} ${device.model} of ${device.customerName} leaves shop control: the phone gives up " +
                    "device owner and no longer takes lock commands. Paid: ${NumberFormatUtil.formatCurrency(device.paidAmount)}, " +
                    "balance: ${NumberFormatUtil.formatCurrency(device.remainingAmount)}."
            )
        }
    )
}
