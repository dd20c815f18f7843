/*
 * Records finger drags as lists of points, draws them live on a Compose canvas, and can draw them
 * again into an Android bitmap that is then packed as PNG bytes. SignaturePad keeps the finished
 * strokes and the stroke in progress in remembered state. The drag callbacks write that state, and
 * the canvas reads it on each redraw. The canvas pixel size is captured on layout, and drag
 * offsets share that pixel space, which exportStrokesToBitmap relies on. The Undo, Clear and
 * Confirm actions receive the same state holders rather than copies of their values.
 */
package com.jalvemex.staff.ui.components

import android.graphics.Bitmap
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.ui.theme.AppSpacing
import java.io.ByteArrayOutputStream

/**
 * Finger-drawn signature box. Undo, Clear and Confirm work on the drawn strokes; Confirm reports the
 * rendered bitmap and its PNG bytes. Until something is drawn the box shows initialBitmap, or the
 * last confirmed signature.
 */
@Composable
fun SignaturePad(label: String, initialBitmap: Bitmap?, onSignatureSaved: (Bitmap, ByteArray) -> Unit) {
    // Each finished stroke is one immutable list of points. Every change assigns a new outer list,
    // so the state write is seen and the canvas redraws.
    val strokes = remember { mutableStateOf<List<List<Offset>>>(emptyList()) }
    // The points of the drag in progress are kept apart, so a cancelled drag can be dropped
    // without touching the finished strokes.
    val currentStroke = remember { mutableStateOf<List<Offset>>(emptyList()) }
    // This is the pixel size from onSizeChanged. Both values stay 0 until the box has been laid
    // out once.
    val canvasWidth = remember { mutableIntStateOf(0) }
    val canvasHeight = remember { mutableIntStateOf(0) }
    // Seeded from initialBitmap on the first composition only. A different initialBitmap passed in
    // later does not replace it.
    val confirmedBitmap = remember { mutableStateOf(initialBitmap) }
    // One shape feeds both the background and the border, so the white fill and the outline have
    // the same corners.
    val shape = RoundedCornerShape(AppSpacing.cardRadius)

    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        Text(label, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        Box(
            Modifier
                .fillMaxWidth()
                .height(180.dp)
                .background(Color.White, shape)
                .border(1.dp, MaterialTheme.colorScheme.outline, shape)
                .onSizeChanged {
                    canvasWidth.intValue = it.width
                    canvasHeight.intValue = it.height
                }
        ) {
            val shown = confirmedBitmap.value
            // The saved image shows only while nothing is drawn or being drawn, so the first drag
            // point hides it. The Canvas is declared after the image, so it is drawn on top of it.
            if (strokes.value.isEmpty() && currentStroke.value.isEmpty() && shown != null) {
                Image(shown.asImageBitmap(), contentDescription = label, modifier = Modifier.fillMaxSize())
            }
            Canvas(
                Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // pointerInput is keyed on Unit, so this gesture block starts once and is
                        // not restarted on recomposition. It still sees current data because it
                        // reads .value on the remembered holders each time. Each move copies the
                        // point list, so one move on a stroke of n points costs O(n).
                        detectDragGestures(
                            onDragStart = { currentStroke.value = listOf(it) },
                            onDragEnd = {
                                strokes.value = strokes.value + listOf(currentStroke.value)
                                currentStroke.value = emptyList()
                            },
                            onDragCancel = { currentStroke.value = emptyList() },
                            onDrag = { change, _ -> currentStroke.value = currentStroke.value + change.position }
                        )
                    }
            ) {
                // The in-progress stroke is appended so it shows live before the finger lifts.
                // When no drag is active it is empty and is skipped below.
                for (stroke in strokes.value + listOf(currentStroke.value)) {
                    if (stroke.isEmpty()) continue
                    val path = Path().apply {
                        moveTo(stroke.first().x, stroke.first().y)
                        stroke.forEach { lineTo(it.x, it.y) }
                    }
                    // On screen the width is 3dp converted to pixels, while the exported bitmap
                    // uses a fixed 6 pixels. At a density of 2.0 both come to 6 pixels.
                    drawPath(path, Color.Black, style = Stroke(3.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // remember without keys builds each action once and keeps it across recompositions. It
            // holds the state objects, not their current values.
            TextButton(onClick = remember { SignaturePadUndoAction(strokes) }) { Text("Undo") }
            TextButton(onClick = remember { SignaturePadClearAction(strokes, currentStroke) }) { Text("Clear") }
            Spacer(Modifier.weight(1f))
            PrimaryButton(
                "Confirm",
                remember(onSignatureSaved) {
                    SignaturePadConfirmAction(onSignatureSaved, strokes, canvasWidth, canvasHeight, confirmedBitmap)
                },
                icon = Icons.Default.Check,
                enabled = strokes.value.isNotEmpty()
            )
        }
    }
}

/** Draws the strokes in black on a white bitmap of the canvas's pixel size. */
internal fun exportStrokesToBitmap(strokes: List<List<Offset>>, width: Int, height: Int): Bitmap {
    // ARGB_8888 uses 4 bytes per pixel, so a 1000 by 450 canvas needs 1,800,000 bytes.
    // createBitmap throws when width or height is 0.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(bitmap)
    // A new ARGB bitmap starts fully transparent. Filling it white first puts the ink on white
    // rather than on transparency in the PNG.
    canvas.drawColor(android.graphics.Color.WHITE)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 6f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    // Offsets are canvas pixels, so they map one to one onto a bitmap of the canvas size. Points
    // outside its bounds are clipped.
    for (stroke in strokes) {
        if (stroke.isEmpty()) continue
        val path = android.graphics.Path()
        path.moveTo(stroke.first().x, stroke.first().y)
        stroke.forEach { path.lineTo(it.x, it.y) }
        canvas.drawPath(path, paint)
    }
    return bitmap
}

/**
 * PNG is lossless, so the quality value 100 does not change the output. The stream lives in
 * memory.
 */
internal fun compressBitmapToPng(bitmap: Bitmap): ByteArray {
    val out = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
    return out.toByteArray()
}
