/*
 * Builds the per-row content for a lazy list of Bluetooth devices: each row is a full-width
 * rounded surface that writes its device into the shared selection state when tapped, and is
 * tinted primaryContainer while selected, otherwise surfaceVariant.
 */
package com.jalvemex.staff.ui.components

import android.bluetooth.BluetoothDevice
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * Rows are matched to the selection by address, not by object, so a device from a rebuilt list
 * stays highlighted; a null selection highlights no row.
 */
internal fun DeviceItemContent(
    items: List<BluetoothDevice>,
    selectedDevice: MutableState<BluetoothDevice?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val device = items.get(index)
    val isSelected = device.address == selectedDevice.value?.address
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = { selectedDevice.value = device }),
        shape = RoundedCornerShape(AppSpacing.cardRadius),
        color = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
    ) {
        DeviceRowContent(isSelected, device)
    }
}
