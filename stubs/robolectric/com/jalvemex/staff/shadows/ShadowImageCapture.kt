/*
 * Stand-in for the camera the host lacks: under Robolectric CameraX finds no camera, so
 * androidx.camera.core.ImageCapture.takePicture can only fail ("Not bound to a valid Camera").
 * Here takePicture hands the callback one frame, as a bound camera would: [frame], a plain
 * 1600x1200 picture unless a test sets another (e.g. a barcode).
 */
package com.jalvemex.staff.shadows

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(ImageCapture::class)
class ShadowImageCapture {

    @Implementation
    fun takePicture(executor: Executor, callback: ImageCapture.OnImageCapturedCallback) {
        val bitmap = frame ?: Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.LTGRAY) }
        executor.execute { callback.onCaptureSuccess(FrameProxy(bitmap)) }
    }

    private class FrameProxy(private val bitmap: Bitmap) : ImageProxy {
        private var crop = Rect(0, 0, bitmap.width, bitmap.height)
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, bitmap.width, bitmap.height) }
        override fun getFormat() = android.graphics.ImageFormat.JPEG
        override fun getHeight() = bitmap.height
        override fun getWidth() = bitmap.width
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImage() = null
        override fun toBitmap() = bitmap
        override fun getImageInfo() = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 0
            override fun getSensorToBufferTransformMatrix() = Matrix()
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }

    companion object {
        /** The frame the next capture delivers; null gives the plain default picture. */
        @JvmStatic
        var frame: Bitmap? = null
    }
}
