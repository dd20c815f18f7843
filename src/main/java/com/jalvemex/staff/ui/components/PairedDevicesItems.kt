/*
 * Adds one lazy-list row per paired device, using the list held in state and the shared selection
 * to build each row.
 */
package com.jalvemex.staff.ui.components

import android.bluetooth.BluetoothDevice
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class PairedDevicesItems(
    private val pairedDevices: MutableState<List<BluetoothDevice>>,
    private val selectedDevice: MutableState<BluetoothDevice?>
) :
    (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Read once so the row count and the rows built for it come from the same list.
        val list = pairedDevices.value
        lazyListScope.items(
            count = list.size,
            itemContent = DeviceItemContent(list, selectedDevice)
        )
    }
}
