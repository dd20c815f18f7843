/*
 * Rebinds the camera for an existing preview view, repeating the factory's setup with whatever
 * flash mode and lens facing the shared states hold at the time. After ToggleLensFacing flips
 * lensFacing, a call here binds the other camera and publishes fresh imageCapture and camera
 * values. It adds no touch listener.
 */
package com.jalvemex.staff.util

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

internal class PreviewViewUpdate(
    private val lifecycleOwner: LifecycleOwner,
    private val flashMode: MutableState<Int>,
    private val imageCapture: MutableState<ImageCapture?>,
    private val lensFacing: MutableState<Int>,
    private val camera: MutableState<Camera?>,
) : (PreviewView) -> Unit {
    override fun invoke(previewView: PreviewView) {
        // Uses the view's own context, so no separate Context is held.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(previewView.context)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)
            val newImageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setFlashMode(flashMode.value)
                .build()
            imageCapture.value = newImageCapture
            val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(lensFacing.value)
                .build()

            try {
                // Unbinding first keeps only the newly built preview and capture bound, instead of
                // stacking them on the old ones.
                cameraProvider.unbindAll()
                camera.value = cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    preview,
                    newImageCapture
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(previewView.context))
    }
}
