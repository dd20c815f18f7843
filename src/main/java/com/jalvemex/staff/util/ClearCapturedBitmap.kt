/*
 * Drops the held capture by setting capturedBitmap to null; nothing else changes.
 */
package com.jalvemex.staff.util

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class ClearCapturedBitmap(
    private val capturedBitmap: MutableState<Bitmap?>,
) : () -> Unit {
    override fun invoke() {
        capturedBitmap.value = null
    }
}
