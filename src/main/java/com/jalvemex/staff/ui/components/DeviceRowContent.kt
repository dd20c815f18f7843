/*
 * Draws one Bluetooth device row: the device name filling the row, or its address when the name is
 * null, plus a check icon when the row is selected.
 */
package com.jalvemex.staff.ui.components

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * MissingPermission is suppressed here, so nothing in this code checks the Bluetooth permission
 * that reading device.name needs.
 */
@SuppressLint("MissingPermission")
@Composable
internal fun DeviceRowContent(isSelected: Boolean, device: BluetoothDevice) {
    Row(modifier = Modifier.padding(AppSpacing.md), verticalAlignment = Alignment.CenterVertically) {
        Text(text = device.name ?: device.address, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        if (isSelected) Icon(Icons.Default.Check, contentDescription = "Selected")
    }
}
