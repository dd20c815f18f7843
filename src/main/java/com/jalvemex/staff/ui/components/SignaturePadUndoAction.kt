package com.jalvemex.staff.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

// Removes the most recent finished stroke, if any.
internal class SignaturePadUndoAction(
  private val strokes: MutableState<List<List<Offset>>>,
) : () -> Unit {
  override fun invoke() {
    // Only finished strokes are undone; the stroke in progress is untouched.
    if (strokes.value.isNotEmpty()) {
      // dropLast returns a new list, so the state receives a new value.
      strokes.value = strokes.value.dropLast(1)
    }
  }
}
