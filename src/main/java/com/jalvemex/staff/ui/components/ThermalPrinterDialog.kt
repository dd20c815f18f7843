/*
 * Lets the user pick a paired Bluetooth printer and a paper width, then prints a test page to it.
 * When the dialog opens, a one-time effect loads the paired device list through refreshDevices. On
 * Android 12 and later it first checks the Bluetooth connect permission and, if it is missing,
 * requests it before loading. Four remembered states drive the UI: the device list, the chosen
 * device, the paper-width flag and a printing flag. The confirm button runs the print in the
 * composition's coroutine scope and clears the printing flag when the call ends, whether or not it
 * throws.
 */
package com.jalvemex.staff.ui.components

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.util.PrintHelper
import kotlinx.coroutines.launch

@Composable
fun ThermalPrinterDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Starts empty, so the no-printers message shows until refreshDevices fills it. If permission
    // is denied, the list stays empty.
    val pairedDevices = remember { mutableStateOf<List<BluetoothDevice>>(emptyList()) }
    // Null means no printer is chosen. The confirm button stays disabled while this is null.
    val selectedDevice = remember { mutableStateOf<BluetoothDevice?>(null) }
    // False means 58mm and true means 80mm. The value is passed unchanged to printTestPage.
    val is80mm = remember { mutableStateOf(false) }
    // While this is true the confirm button is disabled and its label changes, so repeated taps
    // cannot start overlapping prints.
    val isPrinting = remember { mutableStateOf(false) }

    // Request Bluetooth permissions for Android 12+
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { perms: Map<String, Boolean> ->
        val allGranted = perms.values.all { it }
        // Every requested permission must be granted. Kotlin's all returns true on an empty map,
        // so an empty result also triggers a refresh.
        if (allGranted) {
            refreshDevices(context, pairedDevices)
        } else {
            // The device list is not touched here, so the dialog keeps showing the no-printers
            // message.
            Toast.makeText(context, "Bluetooth permission required to scan printers", Toast.LENGTH_SHORT).show()
        }
    }

    // Keyed on Unit, so this runs once when the dialog enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Only BLUETOOTH_CONNECT is checked. When it is already granted, the list loads
            // without asking for BLUETOOTH_SCAN.
            val hasConnect = ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
            if (hasConnect) {
                refreshDevices(context, pairedDevices)
            } else {
                permissionLauncher.launch(
                    arrayOf(
                        android.Manifest.permission.BLUETOOTH_CONNECT,
                        android.Manifest.permission.BLUETOOTH_SCAN
                    )
                )
            }
        } else {
            // Below Android 12 there is no runtime Bluetooth connect permission to request, so the
            // list loads at once.
            refreshDevices(context, pairedDevices)
        }
    }

    ConfirmDialog(
        title = "ESC/POS Thermal Printer Setup",
        onDismiss = onDismiss,
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Select your paired Bluetooth receipt printer (58mm or 80mm).",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )

                // Paper Width Toggle
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Paper Width:",
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Medium
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)
                    ) {
                        // Both chips read the same boolean, so exactly one of them is shown as
                        // selected at any time.
                        FilterChip(
                            selected = !is80mm.value,
                            onClick = { is80mm.value = false },
                            label = { Text("58mm") },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                                selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer
                            )
                        )
                        FilterChip(
                            selected = is80mm.value,
                            onClick = { is80mm.value = true },
                            label = { Text("80mm") },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                                selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer
                            )
                        )
                    }
                }

                Spacer(modifier = Modifier.height(AppSpacing.xs))

                // Paired Printer Selector
                if (pairedDevices.value.isEmpty()) {
                    // Shown both when no printers are paired and when the list was never loaded
                    // because permission was denied.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(AppSpacing.cardRadius),
                        color = MaterialTheme.colorScheme.surfaceVariant
                    ) {
                        Text(
                            text = "No paired printers found. Please pair your Bluetooth printer in Android Settings first.",
                            modifier = Modifier.padding(AppSpacing.md),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                } else {
                    // Height is capped at 200dp, so a long device list scrolls inside the dialog
                    // instead of stretching it.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 200.dp),
                        verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
                    ) {
                        // Selection is matched by address rather than by object identity. A
                        // refreshed list holding new BluetoothDevice instances therefore still
                        // highlights the chosen printer.
                        items(pairedDevices.value) { device ->
                            val isSelected = selectedDevice.value?.address == device.address
                            // Reading the name needs the connect permission on Android 12 and
                            // later. The name can be null, in which case the row falls back to the
                            // hardware address.
                            @SuppressLint("MissingPermission")
                            val deviceLabel = device.name ?: device.address
                            // Tapping a row makes it the selection. Tapping the already selected
                            // row leaves it unchanged.
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { selectedDevice.value = device },
                                shape = RoundedCornerShape(AppSpacing.cardRadius),
                                color = if (isSelected) MaterialTheme.colorScheme.primaryContainer
                                else MaterialTheme.colorScheme.surfaceVariant
                            ) {
                                Text(
                                    text = deviceLabel,
                                    modifier = Modifier.padding(AppSpacing.md),
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            PrimaryButton(
                text = if (isPrinting.value) "Printing..." else "Print Test Page",
                onClick = {
                    val device = selectedDevice.value
                    if (device != null) {
                        // The flag is set before the coroutine starts, so the button disables on
                        // the next frame and a second tap cannot queue another print.
                        isPrinting.value = true
                        coroutineScope.launch {
                            try {
                                // The device comes from the value captured when the button was
                                // clicked. The width flag is read when the coroutine runs.
                                PrintHelper.printTestPage(context, device, is80mm.value)
                            } finally {
                                // This runs in finally, so the flag resets even if printTestPage
                                // throws or the scope is cancelled when the dialog leaves
                                // composition. Any exception still propagates afterwards.
                                isPrinting.value = false
                            }
                        }
                    }
                },
                icon = Icons.Default.Print,
                enabled = selectedDevice.value != null && !isPrinting.value
            )
        },
        dismissButton = {
            SecondaryButton(text = "Close", onClick = onDismiss)
        }
    )
}

/**
 * Replaces the whole list with the helper's result rather than merging it. Both the permission
 * callback and the opening effect use this path.
 */
private fun refreshDevices(context: Context, state: MutableState<List<BluetoothDevice>>) {
    state.value = PrintHelper.getPairedBluetoothPrinters(context)
}
