/*
 * Turns an image reference of any type into a software bitmap for a PDF image field, or null when
 * nothing can be decoded. The reference is turned into a string and trimmed, then handed to Coil.
 * Manual decoding runs only when Coil throws or yields no BitmapDrawable, and it picks a decoder
 * by the string's prefix. Every failure is logged and swallowed, so callers only ever see null.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Base64
import android.util.Log
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads a bitmap for a PDF image field.
 *
 * Coil is tried first; if it yields no bitmap, the source is decoded manually
 * as a data URI, content URI, HTTP(S) URL or local file path.
 */
internal suspend fun loadImageBitmap(src: Any?, context: Context): Bitmap? {
    if (src == null) return null
    val raw = src.toString().trim()
    if (raw.isBlank()) return null
    // Try Coil's image loader first
    try {
        val imageLoader = Coil.imageLoader(context)
        // Hardware bitmaps are disabled so the returned bitmap is a software one whose pixels can
        // be read.
        val request = ImageRequest.Builder(context)
            .data(raw)
            .allowHardware(false)
            .build()
        val result = imageLoader.execute(request)
        // A drawable that is not a BitmapDrawable, such as a vector, gives null here and falls
        // through to manual decoding.
        val bitmap = (result as? SuccessResult)?.drawable?.let { (it as? BitmapDrawable)?.bitmap }
        if (bitmap != null) return bitmap
    } catch (e: Throwable) {
        Log.w("PrintHelper", "Coil image loader failed for '${raw}': ${e.message}")
    }
    // Fallback: manual loading for data URIs, content URIs, HTTP and files
    try {
        return when {
            raw.startsWith("data:image/") -> {
                // Everything after the first "base64," marker is decoded, so
                // "data:image/png;base64,AAAA" gives "AAAA".
                val base64 = raw.substringAfter("base64,")
                val bytes = Base64.decode(base64, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
            raw.startsWith("content://") -> {
                val uri = Uri.parse(raw)
                context.contentResolver.openInputStream(uri)?.use { stream ->
                    BitmapFactory.decodeStream(stream)
                }
            }
            raw.startsWith("http://") || raw.startsWith("https://") -> {
                val conn = URL(raw).openConnection() as HttpURLConnection
                conn.connectTimeout = 6000
                conn.readTimeout = 6000
                conn.instanceFollowRedirects = true
                // Any status outside 200..299 returns null after the connection is released. This
                // includes a 3xx that was not followed, such as an http-to-https redirect.
                if (conn.responseCode !in 200..299) {
                    Log.w("PrintHelper", "Image HTTP error ${conn.responseCode} for '${raw}'")
                    conn.errorStream?.close()
                    conn.disconnect()
                    return null
                }
                conn.inputStream.use { BitmapFactory.decodeStream(it) }
            }
            else -> {
                val f = File(raw.removePrefix("file://"))
                if (f.exists()) BitmapFactory.decodeFile(f.absolutePath) else null
            }
        }
    } catch (e: Throwable) {
        Log.w("PrintHelper", "Failed to load image from '${raw}': ${e.message}")
    }
    // Reached only after the manual branch threw.
    return null
}
