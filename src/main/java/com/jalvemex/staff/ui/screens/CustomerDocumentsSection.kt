/*
 * Builds a lazy-list item with a section header and a row of two upload cards, one for the front
 * and one for the back of the NID. Each card gets the current bitmap for its side and a remembered
 * callback. When the card reports an upload, that callback stores both the bitmap and its byte
 * array in the state pair passed in for that side. Because the row reads the bitmap state, a new
 * upload recomposes the card with the new image.
 */
package com.jalvemex.staff.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.util.DocumentUploadCard

/**
 * Lazy list item with the customer documents header and the NID front and back upload cards.
 */
internal fun CustomerDocumentsSection(
    nidFrontBitmap: MutableState<Bitmap?>,
    nidFrontBytes: MutableState<ByteArray?>,
    nidBackBitmap: MutableState<Bitmap?>,
    nidBackBytes: MutableState<ByteArray?>
): @Composable LazyItemScope.() -> Unit = {
    SectionHeader("Customer Documents & Attachments (সংযুক্তি)")
    Spacer(modifier = Modifier.height(AppSpacing.xs))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.Top
    ) {
        // File/Image 1: NID Front
        val bitmapFront: Bitmap? = nidFrontBitmap.value
        // Remembered without a key, so this callback keeps writing to the state objects passed in
        // on the first composition.
        val onUploadFront: (Bitmap, ByteArray) -> Unit = remember {
            { bitmap, bytes ->
                nidFrontBitmap.value = bitmap
                // The bitmap and bytes are set in the same call, so the shown image and the stored
                // bytes come from the same upload.
                nidFrontBytes.value = bytes
            }
        }
        // Both cards use weight 1f, so they split the row width equally.
        DocumentUploadCard(
            "NID Front Photo",
            bitmapFront,
            onUploadFront,
            Modifier.weight(1.0f)
        )

        // File/Image 2: NID Back
        val bitmapBack: Bitmap? = nidBackBitmap.value
        val onUploadBack: (Bitmap, ByteArray) -> Unit = remember {
            { bitmap, bytes ->
                nidBackBitmap.value = bitmap
                // The back side mirrors the front and uses its own state pair, so uploads on one
                // side never change the other.
                nidBackBytes.value = bytes
            }
        }
        DocumentUploadCard(
            "NID Back Photo",
            bitmapBack,
            onUploadBack,
            Modifier.weight(1.0f)
        )
    }
}
