package com.jalvemex.staff.util

import androidx.camera.core.ImageCapture
import androidx.compose.runtime.MutableState

/** Cycles the flash mode (AUTO -> OFF -> ON -> AUTO) and applies it to the current capture use case. */
internal class ToggleFlashMode(
    private val flashMode: MutableState<Int>,
    private val imageCapture: MutableState<ImageCapture?>,
) : () -> Unit {
    override fun invoke() {
        // Any value other than ON or OFF, AUTO included, goes to OFF, so an unexpected mode
        // rejoins the cycle.
        flashMode.value = when (flashMode.value) {
            ImageCapture.FLASH_MODE_ON -> ImageCapture.FLASH_MODE_AUTO
            ImageCapture.FLASH_MODE_OFF -> ImageCapture.FLASH_MODE_ON
            else -> ImageCapture.FLASH_MODE_OFF
        }
        // Skipped while nothing is bound; the next bind reads flashMode itself.
        imageCapture.value?.flashMode = flashMode.value
    }
}
