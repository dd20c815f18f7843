package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.CustomerAvatar
import com.jalvemex.staff.ui.components.IconTextRow
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing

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
    // The context is read once here and passed to every device card.
    val context = LocalContext.current
    // The shop ledger number takes precedence, and the register number is used only when it is
    // blank. When both are blank, the row below shows "None".
    val ledger = customer.shopLedgerNo.ifBlank { customer.ledgerRegNo }

    ConfirmDialog(
        customer.name,
        onDismiss,
        {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
            ) {
                // The action buttons are optional. A null callback drops its button, and
                // weight(1f) splits the row evenly among the buttons that remain, with Close
                // always present.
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
        // A member number of zero or less is displayed as "Auto" rather than as a number.
        IconTextRow(Icons.Default.Tag, "Member No: ${if (customer.memberNo > 0) "#${customer.memberNo}" else "Auto"} • Old Book / Ledger No: ${ledger.ifBlank { "None" }}", style = MaterialTheme.typography.bodyMedium)
        IconTextRow(Icons.Default.Phone, "Phone: ${customer.phone}", style = MaterialTheme.typography.bodyMedium)
        // The NID and address rows are hidden when blank, but the phone row is always shown.
        if (customer.nid.isNotBlank()) IconTextRow(Icons.Default.Badge, "NID: ${customer.nid}", style = MaterialTheme.typography.bodyMedium)
        if (customer.address.isNotBlank()) IconTextRow(Icons.Default.Home, "Address: ${customer.address}", style = MaterialTheme.typography.bodyMedium)

        HorizontalDivider(Modifier.padding(vertical = AppSpacing.xs))
        Text("Guarantor Information", style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        // Blank guarantor fields display "N/A" so that the section never shows an empty value.
        Text("Name: ${customer.guarantorName.ifBlank { "N/A" }}", style = MaterialTheme.typography.bodyMedium)
        Text("Phone: ${customer.guarantorPhone.ifBlank { "N/A" }}", style = MaterialTheme.typography.bodyMedium)

        if (customer.editHistory.isNotEmpty()) {
            HorizontalDivider(Modifier.padding(vertical = AppSpacing.xs))
            Text("Edit History (${customer.editHistory.size})", style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            // Only the last three entries are shown, with the list's final entry on top. For
            // example, five entries e1..e5 render as e5, e4, e3, while the header above still
            // counts all five.
            customer.editHistory.takeLast(3).reversed().forEach { edit ->
                val field = edit["field"]?.toString() ?: ""
                val old = edit["oldValue"]?.toString() ?: ""
                val new = edit["newValue"]?.toString() ?: ""
                Text("• $field: \"$old\" → \"$new\"", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }

        HorizontalDivider(Modifier.padding(vertical = AppSpacing.xs))
        SectionHeader("Enrolled Devices", devices.size)
        // An empty device list shows a placeholder, and the section header still reports a count
        // of 0.
        if (devices.isEmpty()) {
            Text("No devices enrolled.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else {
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
