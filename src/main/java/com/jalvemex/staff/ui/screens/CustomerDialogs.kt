/*
 * Turns raw customer and device lists into one entry per customer, and provides the dialogs used
 * to edit or soft-delete a customer. buildUnifiedCustomers first indexes non-deleted customers by
 * id, or by phone when the id is blank. It then assigns each device to a customer by id, then by
 * phone, creating a placeholder customer when neither matches, and finally derives each entry's
 * allowed flag from the device states. The two EditCustomerDialog overloads keep their field
 * values in remembered state seeded from the customer and hand the result to onSave, while the
 * delete dialog only collects typed text.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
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
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.theme.AppSpacing

// Merges the customers with their devices. Devices whose customer is not in the list get a placeholder customer.
fun buildUnifiedCustomers(customers: List<Customer>, devices: List<Device>): List<UnifiedCustomerEntry> {
    // Insertion order is kept, so the result lists real customers in input order first, then
    // placeholders in the order their first device appears. Keys are the id, or the phone when the
    // id is blank; a later customer with the same key replaces the earlier one.
    val activeCustomersById = LinkedHashMap<String, Customer>()
    // Maps a phone to the key of the active customer that owns it. A later customer with the same
    // phone takes the mapping over, and placeholders register here too so later devices with that
    // phone join them.
    val customerByPhone = HashMap<String, String>()
    val customerByNid = HashMap<String, String>()
    // Deleted customers are collected here instead of being listed; devices pointing at them by id
    // or phone are dropped in the second loop.
    val deletedCustomerIds = HashSet<String>()
    val deletedCustomerPhones = HashSet<String>()
    val deletedCustomerNids = HashSet<String>()

    for (customer in customers) {
        // A customer with both id and phone blank gets an empty key and is left out of the result
        // entirely.
        val customerKey = customer.id.ifBlank { customer.phone }
        if (customer.status.equals("deleted", ignoreCase = true)) {
            if (customerKey.isNotBlank()) {
                deletedCustomerIds.add(customerKey)
            }
            // When the id is blank the key is the phone, so the phone also lands in the id set and
            // a device whose customerId holds that phone is skipped.
            if (customer.id.isNotBlank()) {
                deletedCustomerIds.add(customer.id)
            }
            if (customer.phone.isNotBlank()) {
                deletedCustomerPhones.add(customer.phone)
            }
            if (customer.nid.isNotBlank()) {
                deletedCustomerNids.add(customer.nid)
            }
            continue
        }
        if (customerKey.isNotBlank()) {
            // Merges the two ledger fields into one value, preferring shopLedgerNo when non-blank,
            // and writes it to both. Example: shopLedgerNo "" and ledgerRegNo "B7" give "B7" in
            // both fields.
            val ledgerNo = customer.shopLedgerNo.ifBlank { customer.ledgerRegNo }
            activeCustomersById[customerKey] = customer.copy(
                id = customerKey,
                shopLedgerNo = ledgerNo,
                ledgerRegNo = ledgerNo
            )
            if (customer.phone.isNotBlank()) {
                customerByPhone[customer.phone] = customerKey
            }
            if (customer.nid.isNotBlank()) {
                customerByNid[customer.nid] = customerKey
            }
        }
    }

    val devicesGrouped = HashMap<String, MutableList<Device>>()
    for (device in devices) {
        // A device is dropped when its customerId or customerPhone belongs to a deleted customer,
        // even if an active customer shares that phone. NIDs are not consulted here.
        if ((device.customerId.isNotBlank() && deletedCustomerIds.contains(device.customerId)) ||
            (device.customerPhone.isNotBlank() && deletedCustomerPhones.contains(device.customerPhone))
        ) {
            continue
        }
        // Picks the owner: a known id first, then a known phone, then a placeholder. Example:
        // customerId "X" matching nobody, with a phone owned by key "C1", is grouped under "C1".
        val key = when {
            device.customerId.isNotBlank() && activeCustomersById.containsKey(device.customerId) -> device.customerId
            device.customerPhone.isNotBlank() && customerByPhone.containsKey(device.customerPhone) -> customerByPhone[device.customerPhone]!!
            else -> {
                // The placeholder key is the device's customerId, else its phone, else its own id,
                // so a device carrying neither gets a placeholder of its own.
                val fromDevice = device.customerId.ifBlank { device.customerPhone.ifBlank { device.id } }
                // Only the first device with a given key creates the placeholder; later ones reuse
                // it. The name defaults to "Customer", and fields the device does not supply take
                // the constructor defaults.
                if (!activeCustomersById.containsKey(fromDevice)) {
                    val ledgerNo = device.shopLedgerNo.ifBlank { device.ledgerRegNo }
                    activeCustomersById[fromDevice] = Customer(
                        id = fromDevice,
                        shopId = device.shopId,
                        memberNo = device.memberNo,
                        name = device.customerName.ifBlank { "Customer" },
                        phone = device.customerPhone,
                        shopLedgerNo = ledgerNo,
                        ledgerRegNo = ledgerNo,
                        paymentPlace = device.paymentPlace
                    )
                    // Registering the phone lets a later device with only this phone, or with
                    // another unknown id and this phone, reach the same placeholder through the
                    // phone branch.
                    if (device.customerPhone.isNotBlank()) {
                        customerByPhone[device.customerPhone] = fromDevice
                    }
                }
                fromDevice
            }
        }
        devicesGrouped.getOrPut(key) { ArrayList() }.add(device)
        // Back-fills the customer from each device in turn. memberNo comes from the device only
        // while the customer's is not positive, and the customer's ledger wins over the device's.
        // Example: memberNo 0, then devices with 12 and 15, leaves 12.
        activeCustomersById[key]?.let { existing ->
            val deviceLedgerNo = device.shopLedgerNo.ifBlank { device.ledgerRegNo }
            val ledgerNo = existing.shopLedgerNo.ifBlank { existing.ledgerRegNo.ifBlank { deviceLedgerNo } }
            activeCustomersById[key] = existing.copy(
                memberNo = if (existing.memberNo > 0) existing.memberNo else device.memberNo,
                shopLedgerNo = ledgerNo,
                ledgerRegNo = ledgerNo
            )
        }
    }

    // One entry per map value, in map order; each customer.id equals its map key here, so ids are
    // unique across the result.
    return activeCustomersById.values.map { customer ->
        val devicesForCustomer: List<Device> = devicesGrouped[customer.id] ?: emptyList()
        val hasDevices = devicesForCustomer.isNotEmpty()
        // False for a customer with no devices. A device is settled if its status is released,
        // completed or paid_off in any case, it is isReleased, or it has a positive total with
        // nothing remaining.
        val allDevicesSettled = hasDevices && devicesForCustomer.all {
            it.status.equals("released", ignoreCase = true) ||
                it.status.equals("completed", ignoreCase = true) ||
                it.status.equals("paid_off", ignoreCase = true) ||
                (it.totalAmount > 0.0 && it.remainingAmount <= 0.0) ||
                it.isReleased
        }
        // Same status and isReleased tests, but the amount test is totalAmount != 0.0 with
        // remainingAmount not above zero. Example: status "active" with totals 0.0 and 0.0 blocks;
        // totalAmount 5000.0 with remainingAmount 0.0 does not.
        val isDeviceBlocked = hasDevices && devicesForCustomer.any {
            !(it.status.equals("released", ignoreCase = true) ||
                it.status.equals("completed", ignoreCase = true) ||
                it.status.equals("paid_off", ignoreCase = true) ||
                (it.totalAmount != 0.0 && !(it.remainingAmount > 0.0)) ||
                it.isReleased)
        }
        val status = customer.status
        // A customer-level paid_off or completed status marks the customer completed even when a
        // device is still unsettled.
        val isCompleted = status.equals("paid_off", ignoreCase = true) ||
            status.equals("completed", ignoreCase = true) ||
            allDevicesSettled

        // A blocking device always wins. Otherwise a customer with devices is allowed, and one
        // without devices only if completed or without an active plan. Example: status "active",
        // hasActivePlan true, no devices gives isAllowed false.
        val isAllowed = !isDeviceBlocked && (isCompleted || !customer.hasActivePlan || hasDevices)

        // The last two arguments are always opposite, so exactly one of them is true for every
        // entry.
        UnifiedCustomerEntry(
            customer,
            devicesForCustomer,
            isAllowed,
            !isAllowed
        )
    }
}

/**
 * Map-based editor: every field is trimmed and all eight keys are sent on save, blank ones as
 * empty strings. The ledger goes out only under shopLedgerNo, and memberNo is shown but never part
 * of the map.
 */
@Composable
internal fun EditCustomerDialog(customer: Customer, onDismiss: () -> Unit, onSave: (Map<String, Any>) -> Unit) {
    // remember has no key, so the fields are seeded once when the dialog enters composition; a
    // different customer passed later does not reset them.
    var name by remember { mutableStateOf(customer.name) }
    // Prefilled with shopLedgerNo, or ledgerRegNo when that is blank, matching the merge in
    // buildUnifiedCustomers.
    var ledger by remember { mutableStateOf(customer.shopLedgerNo.ifBlank { customer.ledgerRegNo }) }
    var phone by remember { mutableStateOf(customer.phone) }
    var nid by remember { mutableStateOf(customer.nid) }
    var address by remember { mutableStateOf(customer.address) }
    var guarantorName by remember { mutableStateOf(customer.guarantorName) }
    var guarantorPhone by remember { mutableStateOf(customer.guarantorPhone) }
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
                    put("guarantorName", guarantorName.trim())
                    put("guarantorPhone", guarantorPhone.trim())
                    put("notes", notes.trim())
                })
            })
        }
    }) {
        // A memberNo of zero or less reads "Auto"; otherwise it is shown with a leading #.
        Text("Member No: ${if (customer.memberNo > 0) "#${customer.memberNo}" else "Auto"} (Read-only)", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        AppTextField(value = ledger, onValueChange = { ledger = it }, label = "Shop Ledger / Old Book No. (পুরাতন খাতা নং)", placeholder = "Optional (e.g. BK-104)")
        AppTextField(value = name, onValueChange = { name = it }, label = "Customer Full Name *")
        AppTextField(value = phone, onValueChange = { phone = it }, label = "Mobile Number *")
        AppTextField(value = nid, onValueChange = { nid = it }, label = "NID / Birth Cert No.")
        AppTextField(value = address, onValueChange = { address = it }, label = "Address")
        AppTextField(value = guarantorName, onValueChange = { guarantorName = it }, label = "Guarantor Name")
        AppTextField(value = guarantorPhone, onValueChange = { guarantorPhone = it }, label = "Guarantor Mobile")
        AppTextField(value = notes, onValueChange = { notes = it }, label = "Notes / Remarks")
    }
}

@Composable
@JvmName("EditCustomerRecordDialog")
private fun EditCustomerDialog(
    customer: Customer,
    onDismiss: () -> Unit,
    onSave: (Customer) -> Unit
) {
    var name by remember { mutableStateOf(customer.name) }
    var phone by remember { mutableStateOf(customer.phone) }
    var email by remember { mutableStateOf(customer.email) }
    var street by remember { mutableStateOf(customer.address) }
    var city by remember { mutableStateOf(customer.city) }
    var province by remember { mutableStateOf(customer.province) }
    var postalCode by remember { mutableStateOf(customer.postalCode) }
    var identification by remember { mutableStateOf(customer.nid) }

    // Saving copies the original customer, so unshown fields keep their values. Edited text is
    // stored as typed, while nameLowercase and phoneLowercase get trimmed lowercase copies: " AB "
    // stores " AB " and "ab".
    ConfirmDialog(
        title = "Edit Customer",
        onDismiss = onDismiss,
        confirmButton = {
            PrimaryButton(
                text = "Save Changes",
                onClick = {
                    onSave(
                        customer.copy(
                            name = name,
                            phone = phone,
                            email = email,
                            address = street,
                            city = city,
                            province = province,
                            postalCode = postalCode,
                            nid = identification,
                            nameLowercase = name.trim().lowercase(),
                            phoneLowercase = phone.trim().lowercase()
                        )
                    )
                }
            )
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) }
    ) {
        AppTextField(
            name,
            { name = it },
            "Full Name",
            Modifier.fillMaxWidth(),
            "John Doe"
        )
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            email,
            { email = it },
            "Email",
            Modifier.fillMaxWidth(),
            "john@example.com"
        )
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            phone,
            { phone = it },
            "Phone Number",
            Modifier.fillMaxWidth(),
            "+1 800-555-0199"
        )
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            street,
            { street = it },
            "Street Address",
            Modifier.fillMaxWidth(),
            "123 Main St"
        )
        Spacer(Modifier.height(AppSpacing.sm))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            AppTextField(
                city,
                { city = it },
                "City",
                Modifier.weight(1f),
                "Toronto"
            )
            AppTextField(
                province,
                { province = it },
                "Province",
                Modifier.weight(1f),
                "ON"
            )
        }
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            postalCode,
            { postalCode = it },
            "Postal Code",
            Modifier.fillMaxWidth(),
            "M1A 1A1"
        )
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            identification,
            { identification = it },
            "Identification",
            Modifier.fillMaxWidth(),
            "license/passport number"
        )
    }
}

/**
 * The confirm button is always enabled, and the dialog never compares the typed text with
 * customer.name; it hands the raw, untrimmed text to onConfirm.
 */
@Composable
fun DeleteCustomerConfirmationDialog(
    customer: Customer,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    var confirmationName by remember { mutableStateOf("") }

    ConfirmDialog(
        title = "Delete Customer",
        onDismiss = onDismiss,
        confirmButton = {
            PrimaryButton(
                text = "Delete Customer",
                onClick = { onConfirm(confirmationName) },
                icon = Icons.Default.Delete,
                accentColor = MaterialTheme.colorScheme.error
            )
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) }
    ) {
        Text(
            text = "To delete customer \"${customer.name}\", type their exact full name below to confirm.",
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(AppSpacing.xs))
        Text(
            text = "This is a soft delete. The customer will be hidden from customer lists and auto-fill, but all contracts, payment history, and storage files remain preserved.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            confirmationName,
            { confirmationName = it },
            "Confirmation Name",
            Modifier.fillMaxWidth(),
            "Type exact customer name..."
        )
    }
}
