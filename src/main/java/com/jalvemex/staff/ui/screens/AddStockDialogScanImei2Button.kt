/*
 * Produces a composable icon button whose click sets the shared scanningField state to 2, the
 * number that stands for IMEI 2 here. Because it returns a @Composable lambda rather than being
 * composable itself, it can be passed wherever such a slot is expected.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.jalvemex.staff.ui.theme.AppSpacing

// Starts scanning into the IMEI 2 field
internal fun AddStockDialogScanImei2Button(
    scanningField: MutableState<Int>
): @Composable () -> Unit = {
    val onScan = remember { { scanningField.value = 2 } }
    IconButton(onClick = onScan, modifier = Modifier.size(AppSpacing.minTouchTarget)) {
        // The remembered click lambda keeps the scanningField captured on first composition, so a
        // different state passed later is ignored.
        Text(
            text = """⚡""",
            style= MaterialTheme.typography.bodyMedium.copy(color = Color.Blue)
        )
    }
}
