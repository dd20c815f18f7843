package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.theme.AppSpacing

@Composable
private fun EditCustomerDialog(customer: Customer, onDismiss: () -> Unit, onSave: (Map<String, Any>) -> Unit) {
    // remember has no key, so these fields take the customer's values once and do not refresh if a
    // different customer is passed while the dialog is open.
    var name by remember { mutableStateOf(customer.name) }
    // The ledger field starts from shopLedgerNo and falls back to ledgerRegNo when that is blank,
    // but Save writes it back only as shopLedgerNo. So saving copies an old ledgerRegNo into
    // shopLedgerNo.
    var ledger by remember { mutableStateOf(customer.shopLedgerNo.ifBlank { customer.ledgerRegNo }) }
    var phone by remember { mutableStateOf(customer.phone) }
    var nid by remember { mutableStateOf(customer.nid) }
    var address by remember { mutableStateOf(customer.address) }
    var gName by remember { mutableStateOf(customer.guarantorName) }
    var gPhone by remember { mutableStateOf(customer.guarantorPhone) }
    var notes by remember { mutableStateOf(customer.notes) }

    ConfirmDialog("Edit Customer & Ledger No.", onDismiss, confirmButton = {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalAlignment = Alignment.Top) {
            SecondaryButton("Cancel", onClick = onDismiss, modifier = Modifier.weight(1f))
            PrimaryButton("Save Changes", icon = Icons.Default.Save, modifier = Modifier.weight(1f), onClick = {
                onSave(mutableMapOf<String, Any>().apply {
                    put("name", name.trim())
                    put("shopLedgerNo", ledger.trim())
                    put("phone", phone.trim())
                    put("nid", nid.trim())
                    put("address", address.trim())
                    put("guarantorName", gName.trim())
                    put("guarantorPhone", gPhone.trim())
                    put("notes", notes.trim())
                })
            })
        }
    }) {
        // A memberNo of zero or less shows as "Auto".
        Text("Member No: ${if (customer.memberNo > 0) "#${customer.memberNo}" else "Auto"} (Read-only)", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        AppTextField(value = ledger, onValueChange = { ledger = it }, label = "Shop Ledger / Old Book No. (পুরাতন খাতা নং)", placeholder = "Optional (e.g. BK-104)")
        AppTextField(value = name, onValueChange = { name = it }, label = "Customer Full Name *")
        AppTextField(value = phone, onValueChange = { phone = it }, label = "Mobile Number *")
        AppTextField(value = nid, onValueChange = { nid = it }, label = "NID / Birth Cert No.")
        AppTextField(value = address, onValueChange = { address = it }, label = "Address")
        AppTextField(value = gName, onValueChange = { gName = it }, label = "Guarantor Name")
        AppTextField(value = gPhone, onValueChange = { gPhone = it }, label = "Guarantor Mobile")
        AppTextField(value = notes, onValueChange = { notes = it }, label = "Notes / Remarks")
    }
}
