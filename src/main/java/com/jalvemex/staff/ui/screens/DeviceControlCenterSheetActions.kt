/*
 * Renders the payment summary and action buttons of a device control sheet: two rows of amounts
 * from the Device, then a payment button and two outlined buttons for release and repair mode.
 * Clicking an outlined button only sets its shared MutableState flag to true, so the caller must
 * watch those flags to show its dialogs and must reset them itself. Two separate release signals
 * drive the UI. The isReleased argument gates payment and repair, while device.status, compared
 * case-insensitively with "released", together with isDeviceOwner gates the release button.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.amber500
import com.jalvemex.staff.ui.theme.emerald700
import com.jalvemex.staff.ui.theme.rose500
import com.jalvemex.staff.util.NumberFormatUtil

/**
 * All inputs are fixed at construction and nothing is remembered across recompositions, so a
 * changed device or isReleased only shows up when the caller builds a new instance.
 */
internal class DeviceControlCenterSheetActions(
    private val isReleased: Boolean,
    private val onPay: () -> Unit,
    private val device: Device,
    private val showReleaseWarningDialog: MutableState<Boolean>,
    private val showRepairModeDialog: MutableState<Boolean>
) {
    /**
     * Because invoke is an operator, an instance is called like a composable function, as in
     * actions().
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    "Monthly: ${NumberFormatUtil.formatCurrency(device.monthlyInstallment)}",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold
                )
                // The due date is shown as nextDueDate turns into a string, and it is rose when
                // the device is locked, otherwise the muted variant colour.
                Text(
                    "Due: ${device.nextDueDate}",
                    style = MaterialTheme.typography.bodySmall,
                    color = if (device.locked) rose500 else MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    "Paid: ${NumberFormatUtil.formatCurrency(device.paidAmount)}",
                    style = MaterialTheme.typography.bodySmall,
                    color = emerald700
                )
                // Balance shows remainingAmount directly rather than deriving it from paidAmount,
                // so the two figures only agree if Device keeps them consistent.
                Text(
                    "Balance: ${NumberFormatUtil.formatCurrency(device.remainingAmount)}",
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Bold,
                    color = rose500
                )
            }
            Spacer(Modifier.height(AppSpacing.xs))
            // Payment is blocked by the isReleased argument, not by device.status, so the two can
            // disagree if the caller passes a value that does not match the device.
            PrimaryButton("Record Installment Payment", onPay, Modifier.fillMaxWidth(), icon = Icons.Default.Payment, enabled = !isReleased)
            // Tapping only raises showReleaseWarningDialog, so the release itself must happen in
            // whatever dialog the caller shows for that flag.
            OutlinedButton(
                onClick = {
                    showReleaseWarningDialog.value = true
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = AppSpacing.minTouchTarget),
                // Disabled only when released and device owner is explicitly inactive
                enabled = !(device.status.equals("released", ignoreCase = true) && device.isDeviceOwner == false),
                shape = RoundedCornerShape(AppSpacing.buttonRadius),
                border = BorderStroke(
                    1.5.dp,
                    if (!device.status.equals("released", ignoreCase = true) || device.isDeviceOwner != false) {
                        // The red border condition is the exact negation of the disabled check
                        // above, so the border is red whenever the button is enabled and
                        // outline-coloured only when it is disabled.
                        MaterialTheme.colorScheme.error
                    } else {
                        MaterialTheme.colorScheme.outline
                    }
                ),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
            ) {
                // This is the same test as the enabled flag. For example, status "Released" with
                // isDeviceOwner false shows the grey blocked label, while isDeviceOwner true or
                // status "active" falls to the else branch.
                if (device.status.equals("released", ignoreCase = true) && device.isDeviceOwner == false) {
                    Icon(Icons.Default.Block, contentDescription = null, modifier = Modifier.size(AppSpacing.iconSizeSmall), tint = MaterialTheme.colorScheme.outline)
                    Spacer(Modifier.width(AppSpacing.sm))
                    Text("Device Owner Not Active", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.outline)
                } else {
                    Icon(Icons.Default.LockOpen, contentDescription = null, modifier = Modifier.size(AppSpacing.iconSizeSmall))
                    Spacer(Modifier.width(AppSpacing.sm))
                    // In this branch a released device can only have an owner flag other than
                    // false, so its label offers verification instead of release.
                    Text(if (device.status.equals("released", ignoreCase = true)) "Verify Device Owner Lock" else "Release Device to Customer", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold)
                }
            }
            // Tapping raises showRepairModeDialog, and as with the release button, resetting the
            // flag is left to the caller.
            OutlinedButton(
                onClick = {
                    showRepairModeDialog.value = true
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = AppSpacing.minTouchTarget),
                enabled = !isReleased,
                shape = RoundedCornerShape(AppSpacing.buttonRadius),
                border = BorderStroke(
                    1.5.dp,
                    if (isReleased) MaterialTheme.colorScheme.outline else amber500
                ),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = amber500)
            ) {
                // Icon, tint and label switch on isReleased in step with the enabled flag, so the
                // disabled button always shows why it is blocked.
                if (isReleased) {
                    Icon(Icons.Default.Block, contentDescription = null, modifier = Modifier.size(AppSpacing.iconSizeSmall), tint = MaterialTheme.colorScheme.outline)
                    Spacer(Modifier.width(AppSpacing.sm))
                    Text("Repair mode disabled after release", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.outline)
                } else {
                    Icon(Icons.Default.Build, contentDescription = null, modifier = Modifier.size(AppSpacing.iconSizeSmall))
                    Spacer(Modifier.width(AppSpacing.sm))
                    Text("Open Temporary Repair Mode", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
