/*
 * Draws one overdue account: customer name, phone and handset, a status chip, the installment,
 * balance and due line, and a row of actions. Two entry points share the private layout.
 * OverdueDeviceCard wraps it in an AppCard and takes its callbacks from the caller.
 * DeviceCardContent builds the callbacks itself from the view model, context and promise state,
 * and leaves the card wrapper to its caller, as OverdueDeviceItemContent does. The call and
 * WhatsApp icon lambdas are defined once at file level and reused by every card.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.EventNote
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.StatusChip
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.emerald700
import com.jalvemex.staff.util.NumberFormatUtil
import com.jalvemex.staff.viewmodel.ShopViewModel

/**
 * Sized by AppSpacing.iconSize, the same as the chat icon.
 */
private val callIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Phone,
            contentDescription = "Call",
            modifier = Modifier.size(AppSpacing.iconSize),
            tint = emerald700
        )
    }

/**
 * The tint follows the theme's primary color, so it changes with the color scheme, unlike the
 * fixed emerald call icon.
 */
private val whatsAppIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Chat,
            contentDescription = "WhatsApp",
            modifier = Modifier.size(AppSpacing.iconSize),
            tint = MaterialTheme.colorScheme.primary
        )
    }

/**
 * One overdue account: customer, phone, amounts and days late, with call, WhatsApp, lock or unlock,
 * unlock code and promise-to-pay actions.
 */
@Composable
internal fun OverdueDeviceCard(
    device: Device,
    daysOverdue: Long,
    onUnlockCodeClick: () -> Unit,
    onContactClick: () -> Unit,
    onNoteClick: () -> Unit,
    onWhatsAppClick: () -> Unit,
    onLockClick: () -> Unit,
    onUnlockDeviceClick: () -> Unit
) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        OverdueDeviceDetails(device, daysOverdue, onUnlockCodeClick, onContactClick, onNoteClick, onWhatsAppClick, onLockClick, onUnlockDeviceClick)
    }
}

/**
 * This adds no AppCard of its own, so callers must supply one or the details render without a
 * card.
 */
@Composable
internal fun DeviceCardContent(days: Long, dev: Device, context: Context, viewModel: ShopViewModel, promiseDeviceState: MutableState<Device?>) {
    // The six handlers are passed by position and every one is a () -> Unit, so swapping two still
    // compiles but wires a button to the wrong action. Keep this order: unlock code, call, promise
    // note, WhatsApp, lock, unlock. SetPromiseDevice is the one handler built from
    // promiseDeviceState, and it goes to the Promise to Pay button.
    OverdueDeviceDetails(
        dev, days, GenerateUnlockCode(viewModel, dev), CallCustomer(context, dev), SetPromiseDevice(dev, promiseDeviceState),
        WhatsAppReminder(context, dev, days), LockDevice(viewModel, dev), UnlockDevice(viewModel, dev)
    )
}

@Composable
private fun OverdueDeviceDetails(
    device: Device,
    daysOverdue: Long,
    onUnlockCodeClick: () -> Unit,
    onContactClick: () -> Unit,
    onNoteClick: () -> Unit,
    onWhatsAppClick: () -> Unit,
    onLockClick: () -> Unit,
    onUnlockDeviceClick: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(device.customerName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text("${device.customerPhone} • ${device.brand} ${device.model}", style = MaterialTheme.typography.bodySmall)
            }
            // Any daysOverdue above zero shows a count, so 3 reads "3 days overdue". Zero or a
            // negative value, meaning not yet past due, reads "Due today". The chip status depends
            // only on the locked flag, so a locked device shows "locked" however late it is.
            StatusChip(text = if (daysOverdue > 0) "$daysOverdue days overdue" else "Due today", status = if (device.locked) "locked" else "overdue")
        }
        // Both amounts go through NumberFormatUtil.formatCurrency, but nextDueDate is printed as
        // its raw string.
        Text(
            "Installment: ${NumberFormatUtil.formatCurrency(device.monthlyInstallment)} • Balance: ${NumberFormatUtil.formatCurrency(device.remainingAmount)} • Due: ${device.nextDueDate}",
            style = MaterialTheme.typography.bodySmall
        )
        // Lock or Unlock and Code each take weight 1f, so they split the width left over after the
        // two fixed-size icon buttons equally.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onContactClick, content = callIcon)
            IconButton(onClick = onWhatsAppClick, content = whatsAppIcon)
            // Only one of Unlock and Lock is shown, chosen by device.locked. Lock uses the theme's
            // error color.
            if (device.locked) {
                SecondaryButton("Unlock", onUnlockDeviceClick, Modifier.weight(1f), Icons.Default.LockOpen)
            } else {
                SecondaryButton("Lock", onLockClick, Modifier.weight(1f), Icons.Default.Lock, color = MaterialTheme.colorScheme.error)
            }
            SecondaryButton("Code", onUnlockCodeClick, Modifier.weight(1f), Icons.Default.Pin)
        }
        // This button calls onNoteClick, which is the promise handler in DeviceCardContent.
        SecondaryButton("Promise to Pay", onNoteClick, Modifier.fillMaxWidth(), Icons.Default.EventNote)
    }
}
