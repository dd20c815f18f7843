package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device

// Merges the customers with their devices. Devices whose customer is not in the list get a placeholder customer.
fun buildUnifiedCustomers(customers: List<Customer>, devices: List<Device>): List<UnifiedCustomerEntry> {
    // Insertion order is kept, so the result lists customers in input order, then placeholder
    // customers in the order their first device appears. A later customer with the same key
    // replaces the earlier one but keeps its position.
    val activeCustomersById = LinkedHashMap<String, Customer>()
    val customerByPhone = HashMap<String, String>()
    val customerByNid = HashMap<String, String>()
    val deletedCustomerIds = HashSet<String>()
    val deletedCustomerPhones = HashSet<String>()
    val deletedCustomerNids = HashSet<String>()

    for (customer in customers) {
        // The phone stands in for a blank id. A customer with both blank is never added.
        val customerKey = customer.id.ifBlank { customer.phone }
        if (customer.status.equals("deleted", ignoreCase = true)) {
            if (customerKey.isNotBlank()) {
                deletedCustomerIds.add(customerKey)
            }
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
            // Both ledger fields are set to the same value, preferring shopLedgerNo.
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
        // Devices that point at a deleted customer by id or phone are dropped, even when an active
        // customer shares that id.
        if ((device.customerId.isNotBlank() && deletedCustomerIds.contains(device.customerId)) ||
            (device.customerPhone.isNotBlank() && deletedCustomerPhones.contains(device.customerPhone))
        ) {
            continue
        }
        // A device is matched by customer id first, then by phone. Otherwise it is grouped under
        // its customerId, phone or own id.
        val key = when {
            device.customerId.isNotBlank() && activeCustomersById.containsKey(device.customerId) -> device.customerId
            device.customerPhone.isNotBlank() && customerByPhone.containsKey(device.customerPhone) -> customerByPhone[device.customerPhone]!!
            else -> {
                val fromDevice = device.customerId.ifBlank { device.customerPhone.ifBlank { device.id } }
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
                    // Registering the phone lets later devices that carry only this phone join the
                    // same placeholder.
                    if (device.customerPhone.isNotBlank()) {
                        customerByPhone[device.customerPhone] = fromDevice
                    }
                }
                fromDevice
            }
        }
        devicesGrouped.getOrPut(key) { ArrayList() }.add(device)
        // Values already on the customer win. For example, memberNo 0 with a device memberNo of 12
        // becomes 12.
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

    return activeCustomersById.values.map { customer ->
        val devicesForCustomer: List<Device> = devicesGrouped[customer.id] ?: emptyList()
        val hasDevices = devicesForCustomer.isNotEmpty()
        // The hasDevices guard is needed because all() is true on an empty list.
        val allDevicesSettled = hasDevices && devicesForCustomer.all {
            it.status.equals("released", ignoreCase = true) ||
                it.status.equals("completed", ignoreCase = true) ||
                it.status.equals("paid_off", ignoreCase = true) ||
                (it.totalAmount > 0.0 && it.remainingAmount <= 0.0) ||
                it.isReleased
        }
        val isDeviceBlocked = hasDevices && devicesForCustomer.any {
            !(it.status.equals("released", ignoreCase = true) ||
                it.status.equals("completed", ignoreCase = true) ||
                it.status.equals("paid_off", ignoreCase = true) ||
                (it.totalAmount != 0.0 && !(it.remainingAmount > 0.0)) ||
                it.isReleased)
        }
        val status = customer.status
        val isCompleted = status.equals("paid_off", ignoreCase = true) ||
            status.equals("completed", ignoreCase = true) ||
            allDevicesSettled

        // A customer with an active plan and no devices is not allowed.
        val isAllowed = !isDeviceBlocked && (isCompleted || !customer.hasActivePlan || hasDevices)

        UnifiedCustomerEntry(
            customer,
            devicesForCustomer,
            isAllowed,
            !isAllowed
        )
    }
}
