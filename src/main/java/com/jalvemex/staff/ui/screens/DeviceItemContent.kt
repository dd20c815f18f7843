/*
 * Builds the composable for one device row in a lazy list and wires every action of
 * InstallmentDeviceCard. Several actions only write the row's device into a MutableState passed
 * in, so the owning screen reacts to that state. The SMS and setup QR actions also call the view
 * model after setting their state. The rest call ShopViewModel directly or start Android intents
 * for dial, SMS and share. expandedDeckId holds a single id, so expanding one card collapses the
 * one expanded before.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel

class DeviceItemContent(
    private val items: List<Device>,
    private val uiState: ShopUiState,
    private val expandedDeckId: MutableState<String?>,
    private val context: Context,
    private val payingDevice: MutableState<Device?>,
    private val lockingDevice: MutableState<Device?>,
    private val viewModel: ShopViewModel,
    private val locateDevice: MutableState<Device?>,
    private val repairDevice: MutableState<Device?>,
    private val releasingDevice: MutableState<Device?>,
    private val detailDevice: MutableState<Device?>,
    private val smsDevice: MutableState<Device?>,
    private val setupQrDevice: MutableState<Device?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws if index is outside items, so the caller's item count must match this list.
        val device = items[index]
        // The owning customer is matched by id or, failing that, by phone number
        val customer = uiState.customers.find { it.id == device.customerId || it.phone == device.customerPhone }
        val isExpanded = (expandedDeckId.value == device.id)
        // Keyed on isExpanded as well as device so the lambda is rebuilt with the current flag;
        // e.g. with id "a" expanded a tap sets null, otherwise it sets "a".
        val toggleExpanded: () -> Unit = remember(isExpanded, device) {
            {
                expandedDeckId.value = if (isExpanded) null else device.id
            }
        }
        // Each setter lambda is remembered per device, so the same instance is passed on
        // recomposition until the row's device changes.
        val onPay: () -> Unit = remember(device) { { payingDevice.value = device } }
        val onLock: () -> Unit = remember(device) { { lockingDevice.value = device } }
        val onLocate: () -> Unit = remember(device) { { locateDevice.value = device } }
        val onRepair: () -> Unit = remember(device) { { repairDevice.value = device } }
        val onRelease: () -> Unit = remember(device) { { releasingDevice.value = device } }
        val onDetail: () -> Unit = remember(device) { { detailDevice.value = device } }
        InstallmentDeviceCard(
            device,
            customer,
            isExpanded,
            toggleExpanded,
            {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + device.customerPhone)))
            },
            {
                val phone = device.customerPhone
                context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)))
            },
            onPay,
            onLock,
            { viewModel.unlockDevice(device.id) },
            { viewModel.refreshDeviceLocation(device) },
            onLocate,
            onRepair,
            onRelease,
            onDetail,
            { viewModel.sendPaymentReminder(device) },
            {
                // The target device is set before its SMS command is generated.
                smsDevice.value = device
                viewModel.generateSmsCommand(device)
            },
            {
                setupQrDevice.value = device
                viewModel.regenerateSetupToken(device.id)
            },
            {
                // The share text reads shop name: customer name - device id, falling back to the
                // phone when no customer matched; a null shop puts the literal null first.
                val text = "${uiState.shop?.name}: ${customer?.name ?: device.customerPhone} - ${device.id}"
                val share = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, text)
                }
                context.startActivity(Intent.createChooser(share, null))
            }
        )
    }
}
