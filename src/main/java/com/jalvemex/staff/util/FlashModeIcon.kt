/*
 * Draws the flash button icon for the current flash mode, reading the shared state during
 * composition so the icon follows ToggleFlashMode's updates.
 */
package com.jalvemex.staff.util

import androidx.camera.core.ImageCapture
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashAuto
import androidx.compose.material.icons.filled.FlashOff
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import com.jalvemex.staff.ui.theme.Amber400

internal class FlashModeIcon(private val flashMode: MutableState<Int>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // AUTO and ON have their own icons; OFF and any other value show the off icon.
        val icon = when (flashMode.value) {
            ImageCapture.FLASH_MODE_AUTO -> Icons.Default.FlashAuto
            ImageCapture.FLASH_MODE_ON -> Icons.Default.FlashOn
            else -> Icons.Default.FlashOff
        }
        // Amber marks flash as active for both AUTO and ON; only OFF uses the theme's onSurface
        // color.
        val tint = if (flashMode.value != ImageCapture.FLASH_MODE_OFF) {
            Amber400
        } else {
            MaterialTheme.colorScheme.onSurface
        }

        Icon(
            imageVector = icon,
            contentDescription = "Flash Mode",
            tint = tint
        )
    }
}
