/*
 * Copies a captured NID front image, as a Bitmap and its bytes, into two caller-owned Compose
 * states when called as a camera callback.
 */
package com.jalvemex.staff.ui.screens

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal class NidFrontCaptureHandler(
  private val nidFrontBitmapState: MutableState<Bitmap?>,
  private val nidFrontBytesState: MutableState<ByteArray?>,
) : (Bitmap, ByteArray) -> Unit {
  /**
   * Assigning these delegated properties writes straight into the caller's MutableState objects.
   */
  private var nidFrontBitmap: Bitmap? by nidFrontBitmapState
  private var nidFrontBytes: ByteArray? by nidFrontBytesState

  override fun invoke(bitmap: Bitmap, bytes: ByteArray) {
    nidFrontBitmap = bitmap
    nidFrontBytes = bytes
  }
}
