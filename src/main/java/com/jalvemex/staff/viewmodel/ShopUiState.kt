/*
 * Holds one immutable snapshot of a shop screen's data and status, which the collectors replace
 * with copies that each change a single field.
 */
package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.model.AuditLog
import com.jalvemex.staff.model.CashbookEntry
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.InventoryItem
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.model.SlotRequest
import com.jalvemex.staff.model.SupportTicket

/**
 * Every field has a default, so ShopUiState() is the empty starting state: no shop, empty lists,
 * not loading and no messages, QR payload, unlock code or SMS command.
 */
data class ShopUiState(
    val shop: Shop? = null,
    val devices: List<Device> = emptyList(),
    val customers: List<Customer> = emptyList(),
    val inventory: List<InventoryItem> = emptyList(),
    val cashbook: List<CashbookEntry> = emptyList(),
    val slotRequests: List<SlotRequest> = emptyList(),
    val supportTickets: List<SupportTicket> = emptyList(),
    val auditLogs: List<AuditLog> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val setupQrPayload: String? = null,
    val generatedUnlockCode: String? = null,
    val generatedSmsCommand: String? = null
)
