/*
 * Copies a captured NID back image, as a Bitmap and its bytes, into two caller-owned Compose
 * states when called as a camera callback.
 */
package com.jalvemex.staff.ui.screens

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal class NidBackCaptureHandler(
  private val nidBackBitmapState: MutableState<Bitmap?>,
  private val nidBackBytesState: MutableState<ByteArray?>,
) : (Bitmap, ByteArray) -> Unit {
  /**
   * Assigning these delegated properties writes straight into the caller's MutableState objects.
   */
  private var nidBackBitmap: Bitmap? by nidBackBitmapState
  private var nidBackBytes: ByteArray? by nidBackBytesState

  override fun invoke(bitmap: Bitmap, bytes: ByteArray) {
    nidBackBitmap = bitmap
    nidBackBytes = bytes
  }
}
