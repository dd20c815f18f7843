/*
 * Builds the camera preview view and, once the process camera provider is ready, binds a preview
 * and a still-capture use case to the lifecycle owner. The view is returned at once, while binding
 * runs later, so imageCapture and camera keep their earlier values until the listener runs. Flash
 * and lens choices are read from the shared states at bind time, and the new capture use case and
 * camera are written back for other handlers.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.view.MotionEvent
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

internal class CameraPreviewFactory(
    private val lifecycleOwner: LifecycleOwner,
    private val flashMode: MutableState<Int>,
    private val imageCapture: MutableState<ImageCapture?>,
    private val lensFacing: MutableState<Int>,
    private val camera: MutableState<Camera?>,
) : (Context) -> PreviewView {
    override fun invoke(ctx: Context): PreviewView {
        val previewView = PreviewView(ctx)
        previewView.scaleType = PreviewView.ScaleType.FILL_CENTER
        // The listener below runs on the main executor, so view setup and state writes happen on
        // the UI thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(ctx)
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
                // Clears earlier bindings on the shared provider so this preview and capture
                // replace them instead of adding more use cases.
                cameraProvider.unbindAll()
                val boundCamera = cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    preview,
                    newImageCapture
                )

                camera.value = boundCamera
                // Tap to focus and meter at the touched point
                previewView.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        val factory = previewView.meteringPointFactory
                        val point = factory.createPoint(event.x, event.y)
                        val action = FocusMeteringAction.Builder(point).build()
                        boundCamera.cameraControl.startFocusAndMetering(action)
                    }
                    // Returning true consumes every touch; only ACTION_UP starts focusing.
                    true
                }

            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(ctx))

        return previewView
    }
}
