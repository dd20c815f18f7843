/*
 * Turns the held capture into its final bitmap and compressed bytes, document-style or
 * square-cropped by isDocument, passes both to onPhotoCaptured, then calls onDismiss.
 */
package com.jalvemex.staff.util

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class ConfirmCapture(
    private val isDocument: Boolean,
    private val onPhotoCaptured: (Bitmap, ByteArray) -> Unit,
    private val onDismiss: () -> Unit,
    private val capturedBitmap: MutableState<Bitmap?>,
) : () -> Unit {
    override fun invoke() {
        // Throws if nothing is captured yet.
        val result = capturedBitmap.value!!
        val (bitmap, compressed) = if (isDocument) {
            ImageCaptureHelper.compressDocument(result)
        } else {
            ImageCaptureHelper.cropSquareAndCompress(result)
        }
        onPhotoCaptured(bitmap, compressed)
        onDismiss()
    }
}
