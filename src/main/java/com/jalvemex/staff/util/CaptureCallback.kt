/*
 * Turns a successful still capture into an upright bitmap and hands it, or a failure message, back
 * to the UI thread; both paths reset isCapturing so it never stays true once a result arrives.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

/**
 * Rotates the captured frame by the reported rotation and publishes it
 * to the dialog state on the main thread.
 */
class CaptureCallback(
    private val context: Context,
    private val capturedBitmap: MutableState<Bitmap?>,
    private val isCapturing: MutableState<Boolean>,
) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(imageProxy: ImageProxy) {
        val rotationDegrees = imageProxy.imageInfo.rotationDegrees
        val bitmap = imageProxy.toBitmap()
            .let { bmp ->
                if (rotationDegrees != 0) {
                    // Example: a 4000x3000 frame reported at 90 degrees becomes a 3000x4000
                    // bitmap; a zero rotation keeps the decoded bitmap as is.
                    val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
                    Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
                } else {
                    bmp
                }
            }
        // Closed only after toBitmap has read the frame, which releases the image; it must not be
        // read after this.
        imageProxy.close()
        ContextCompat.getMainExecutor(context).execute {
            capturedBitmap.value = bitmap
            isCapturing.value = false
        }
    }

    override fun onError(exception: ImageCaptureException) {
        ContextCompat.getMainExecutor(context).execute {
            isCapturing.value = false
            android.widget.Toast.makeText(
                context,
                "Capture failed: ${exception.message}",
                android.widget.Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
