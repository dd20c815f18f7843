/*
 * Renders one device from a list as a full-width card, pairing it with a customer record and
 * passing both, along with the shop and print callback, to the card's content.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.viewmodel.ShopUiState

// ---------------------------------------------------------------------------
// Device card helpers
// ---------------------------------------------------------------------------

// Falls back to a customer built from the device's own data when no known customer matches.
@Composable
fun DeviceCardItem(
    items: List<Device>, index: Int, uiState: ShopUiState, context: Context,
    shop: Shop, onLogPrint: (String, String, String, String, PrinterType) -> Unit
) {
    // The index must be within the list's bounds, or this lookup throws.
    val device = items[index]
    // The first customer matching either the id or the phone wins, so an earlier entry sharing
    // only the phone is chosen over a later one with the matching id.
    val customer = uiState.customers.find { it.id == device.customerId || it.phone == device.customerPhone }
        ?: Customer(memberNo = device.memberNo, name = device.customerName, phone = device.customerPhone)
    // The print callback is forwarded unchanged.
    AppCard(Modifier.fillMaxWidth()) { DeviceCardContent(device, context, shop, customer, onLogPrint) }
}
