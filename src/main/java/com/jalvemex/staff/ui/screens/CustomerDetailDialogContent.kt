/*
 * Renders the body of a customer device detail dialog as an object rather than a function. It is a
 * private class implementing `@Composable () -> Unit`, so an instance can be passed wherever a
 * composable lambda is expected, and calling it draws the content. A header shows the device name,
 * enrolled app version and status chip. Below it come the remaining balance and due date, optional
 * lock, unlock and code actions, and a fixed row of Setup QR, two print buttons and Share. All
 * data comes from constructor properties, so showing new values needs a new instance.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.StatusChip
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.Emerald700
import com.jalvemex.staff.util.NumberFormatUtil

/**
 * The three nullable callbacks decide which action buttons appear: a null callback omits its
 * button, and when all three are null the whole action row is omitted. onShowSetupQr is required,
 * so Setup QR always shows. onLogPrint is never called here; it is handed on with context, shop,
 * customer and device to the print and share click builders.
 */
private class CustomerDetailDialogContent(
  private val device: Device,
  private val onLockDevice: ((Device) -> Unit)?,
  private val onUnlockDevice: ((Device) -> Unit)?,
  private val onGenerateCode: ((Device) -> Unit)?,
  private val onShowSetupQr: (Device) -> Unit,
  private val context: Context,
  private val shop: Shop,
  private val customer: Customer,
  private val onLogPrint: (String, String, String, String, Boolean) -> Unit,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Column(modifier = Modifier.padding(AppSpacing.md)) {
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Weight 1 gives this column all the width the status chip leaves, so a long brand and
        // model is ellipsized on one line instead of pushing the chip off the row.
        Column(modifier = Modifier.weight(1f)) {
          Text(
            "${device.brand} ${device.model}",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
          )
          Surface(
            modifier = Modifier.padding(top = 2.dp),
            shape = RoundedCornerShape(AppSpacing.xs),
            color = MaterialTheme.colorScheme.surface
          ) {
            // A blank enrolled version falls back to a fixed default string, so the label never
            // renders empty.
            AppVersionLabel(
              appVersion = device.enrolledAppVersion.ifBlank { "1.3.0" },
              modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
            )
          }
        }
        // The locked flag overrides the status for both label and chip type. For example, status
        // "active" with locked true shows "Locked" with type "locked"; otherwise the raw status
        // string is used for both.
        StatusChip(
          text = if (device.locked) "Locked" else device.status,
          status = if (device.locked) "locked" else device.status
        )
      }

      Spacer(Modifier.height(AppSpacing.xs))
      val formattedRemaining = NumberFormatUtil.formatCurrency(device.remainingAmount)
      Text(
        "Remaining: $formattedRemaining • Due: ${device.nextDueDate}",
        style = MaterialTheme.typography.bodySmall
      )

      Spacer(Modifier.height(AppSpacing.xs))

      // Device actions are hidden once the device is released or completed
      if (!device.status.equals("released", ignoreCase = true) &&
        !device.status.equals("completed", ignoreCase = true)
      ) {
        // Prevents an empty row and its trailing spacer when no action callback was supplied.
        if (onLockDevice != null || onUnlockDevice != null || onGenerateCode != null) {
          Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
            verticalAlignment = Alignment.CenterVertically
          ) {
            // remember keyed on callback and device keeps the same click lambda across
            // recompositions until either changes; Unlock, Code and Setup QR use the same pattern.
            // Each present button gets equal weight, so one, two or three buttons split the width
            // evenly.
            onLockDevice?.let { callback ->
              SecondaryButton(
                text = "Lock",
                onClick = remember(callback, device) { { callback(device) } },
                modifier = Modifier.weight(1f),
                icon = Icons.Default.Lock,
                color = MaterialTheme.colorScheme.error
              )
            }
            onUnlockDevice?.let { callback ->
              SecondaryButton(
                text = "Unlock",
                onClick = remember(callback, device) { { callback(device) } },
                modifier = Modifier.weight(1f),
                icon = Icons.Default.LockOpen,
                color = Emerald700
              )
            }
            onGenerateCode?.let { callback ->
              SecondaryButton(
                text = "Code",
                onClick = remember(callback, device) { { callback(device) } },
                modifier = Modifier.weight(1f),
                icon = Icons.Default.Pin
              )
            }
          }
          Spacer(Modifier.height(AppSpacing.xs))
        }
      }

      // End arrangement packs the four buttons against the right edge. Unlike the action row, this
      // row shows for every status, including released and completed.
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
      ) {
        SecondaryButton(
          text = "Setup QR",
          onClick = remember(onShowSetupQr, device) { { onShowSetupQr(device) } },
          icon = Icons.Default.QrCode
        )
        Spacer(Modifier.width(AppSpacing.xs))
        // The print and share clicks call their handlers afresh on each composition, with no
        // remember at this call site.
        SecondaryButton(
          text = "বাংলা",
          onClick = { PrintContractBnClick(context, shop, customer, device, onLogPrint) },
          icon = Icons.Default.Print
        )
        Spacer(Modifier.width(AppSpacing.xs))
        SecondaryButton(
          text = "English",
          onClick = { PrintContractEnClick(context, shop, customer, device, onLogPrint) },
          icon = Icons.Default.Print
        )
        Spacer(Modifier.width(AppSpacing.xs))
        SecondaryButton(
          text = "Share",
          onClick = { ShareContractBnClick(context, shop, customer, device, onLogPrint) },
          icon = Icons.Default.Share
        )
      }
    }
  }
}

@Composable
internal fun CustomerDetailDialogDeviceCard(
  device: Device,
  onLockDevice: ((Device) -> Unit)?,
  onUnlockDevice: ((Device) -> Unit)?,
  onGenerateCode: ((Device) -> Unit)?,
  onShowSetupQr: ((Device) -> Unit)?,
  context: Context,
  shop: Shop?,
  customer: Customer,
  onLogPrint: ((String, String, String, String, Boolean) -> Unit)?,
) {
  CustomerDetailDialogContent(
    device, onLockDevice, onUnlockDevice, onGenerateCode, onShowSetupQr ?: {}, context, shop ?: Shop(), customer,
    onLogPrint ?: { _, _, _, _, _ -> }
  )()
}

@Composable
private fun AppVersionLabel(appVersion: String, modifier: Modifier = Modifier) {
  Text("v$appVersion", modifier = modifier, style = MaterialTheme.typography.labelSmall)
}
