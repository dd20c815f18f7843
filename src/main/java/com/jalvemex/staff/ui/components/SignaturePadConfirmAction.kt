package com.jalvemex.staff.ui.components

import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

// Renders the strokes to a bitmap and PNG bytes once there is something drawn on a measured canvas.
internal class SignaturePadConfirmAction(
  private val onSignatureSaved: (Bitmap, ByteArray) -> Unit,
  private val strokes: MutableState<List<List<Offset>>>,
  private val canvasWidth: MutableIntState,
  private val canvasHeight: MutableIntState,
  private val confirmedBitmap: MutableState<Bitmap?>,
) : () -> Unit {
  override fun invoke() {
    // Zero width or height means the canvas is unmeasured; then, or with no strokes, nothing is
    // exported or reported.
    if (strokes.value.isNotEmpty() && canvasWidth.intValue > 0 && canvasHeight.intValue > 0) {
      val bitmap = exportStrokesToBitmap(strokes.value, canvasWidth.intValue, canvasHeight.intValue)
      val pngBytes = compressBitmapToPng(bitmap)
      // Set before the callback, so confirmedBitmap already holds this bitmap when
      // onSignatureSaved runs.
      confirmedBitmap.value = bitmap
      onSignatureSaved(bitmap, pngBytes)
    }
  }
}
