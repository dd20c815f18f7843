package com.jalvemex.staff.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

// Removes all finished strokes and the stroke in progress.
internal class SignaturePadClearAction(
  private val strokes: MutableState<List<List<Offset>>>,
  private val currentStroke: MutableState<List<Offset>>,
) : () -> Unit {
  override fun invoke() {
    // The stroke in progress is discarded along with the finished ones, so nothing drawn so far
    // survives.
    strokes.value = emptyList()
    currentStroke.value = emptyList()
  }
}
