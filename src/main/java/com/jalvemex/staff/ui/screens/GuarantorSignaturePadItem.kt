/*
 * Renders the optional guarantor signature pad as a lazy-list item. It hands the bitmap and byte
 * state holders to a remembered save callback, and reads the pad's starting image from the same
 * bitmap holder.
 */
package com.jalvemex.staff.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.jalvemex.staff.ui.components.SignaturePad

internal class GuarantorSignaturePadItem(val guarantorSignatureBitmap: MutableState<Bitmap?>,
                                         val guarantorSignatureBytes: MutableState<ByteArray?>) {
  @Composable
  operator fun invoke(itemScope: LazyItemScope) {
    // The save callback is kept across recompositions.
    val onSignatureSaved = remember { GuarantorSignatureCallback(guarantorSignatureBitmap, guarantorSignatureBytes) }
    // The pad's initial bitmap comes from the same bitmap state that the save callback was built
    // with, so both sides share one holder.
    SignaturePad(label = "Guarantor Digital Signature (জামিনদারের স্বাক্ষর) (Optional)",
        initialBitmap = readGuarantorSignatureBitmap(guarantorSignatureBitmap),
        onSignatureSaved = onSignatureSaved)
  }
}
