/*
 * Flips lensFacing between back and front; any value other than BACK becomes BACK, and rebinding
 * is left to the state's readers.
 */
package com.jalvemex.staff.util

import androidx.camera.core.CameraSelector
import androidx.compose.runtime.MutableState

internal class ToggleLensFacing(private val lensFacing: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        lensFacing.value = if (lensFacing.value == CameraSelector.LENS_FACING_BACK) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            CameraSelector.LENS_FACING_BACK
        }
    }
}
