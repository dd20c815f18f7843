/*
 * Prepares camera or gallery images for storage or upload. decodeBitmap turns a content Uri into a
 * Bitmap, and createTempImageUri gives a shareable file Uri that a camera app can write into. The
 * two compress functions shrink a bitmap and encode it as JPEG under a byte budget. Both
 * compressors return the bitmap they encoded along with its bytes.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

object ImageCaptureHelper {

    fun cropSquareAndCompress(source: Bitmap, maxBytes: Int = 200 * 1024): Pair<Bitmap, ByteArray> {
        val size = minOf(source.width, source.height)
        // Centers the square crop: a 1000x800 image gives size 800, x 100 and y 0, and is then
        // scaled down to 600x600.
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2
        val cropped = Bitmap.createBitmap(source, x, y, size, size)
        val scaled = if (size > 600) Bitmap.createScaledBitmap(cropped, 600, 600, true) else cropped
        var quality = 90
        var bytes: ByteArray
        // Steps quality through 90, 80, … 30, seven tries at most; if even quality 30 exceeds
        // maxBytes, those last bytes are returned anyway.
        do {
            val stream = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            bytes = stream.toByteArray()
            quality -= 10
        } while (bytes.size > maxBytes && quality >= 30)
        return Pair(scaled, bytes)
    }

    fun compressDocument(source: Bitmap, maxBytes: Int = 500 * 1024): Pair<Bitmap, ByteArray> {
        val maxDim = 1200
        val longestSide = maxOf(source.width, source.height)
        val scaled = if (longestSide > maxDim) {
            // Keeps the aspect ratio with the longest side at 1200: 4000x3000 gives ratio 0.3 and
            // 1200x900. Quality then steps from 85 down to 35, and the last try is returned even
            // if it is still over maxBytes.
            val ratio = maxDim.toFloat() / longestSide
            val w = (source.width * ratio).toInt().coerceAtLeast(1)
            val h = (source.height * ratio).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(source, w, h, true)
        } else {
            source
        }
        var quality = 85
        var bytes: ByteArray
        do {
            val stream = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            bytes = stream.toByteArray()
            quality -= 10
        } while (bytes.size > maxBytes && quality >= 30)
        return Pair(scaled, bytes)
    }

    fun decodeBitmap(context: Context, uri: Uri): Bitmap? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(context.contentResolver, uri)
                ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                    decoder.isMutableRequired = true
                }
            } else {
                context.contentResolver.openInputStream(uri)?.use { stream ->
                    BitmapFactory.decodeStream(stream)
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    @Throws(IOException::class)
    fun createTempImageUri(context: Context): Pair<Uri, File> {
        val file = File.createTempFile("capture_", ".jpg", context.cacheDir)
        file.createNewFile()
        file.deleteOnExit()
        // The authority must match a FileProvider declared by the app, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        return Pair(uri, file)
    }
}
