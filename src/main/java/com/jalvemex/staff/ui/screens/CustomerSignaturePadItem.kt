/*
 * Renders the required customer signature pad as a lazy-list item. When the pad saves, a
 * remembered callback writes the bitmap and its byte form into two caller-supplied state holders.
 * The pad's starting image is read back from the bitmap holder.
 */
package com.jalvemex.staff.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.jalvemex.staff.ui.components.SignaturePad

internal class CustomerSignaturePadItem(val customerSignatureBitmap: MutableState<Bitmap?>,
                                        val customerSignatureBytes: MutableState<ByteArray?>) {
  @Composable
  operator fun invoke(itemScope: LazyItemScope) {
    // The save callback is kept across recompositions.
    val onSignatureSaved = remember {
      // Each argument goes to its own holder, and null values are forwarded unchanged, so both
      // holders always receive an update on each save.
      fun(bitmap: Bitmap?, bytes: ByteArray?) {
        setCustomerSignatureBitmap(customerSignatureBitmap, bitmap)
        setCustomerSignatureBytes(customerSignatureBytes, bytes)
      }
    }
    SignaturePad(label = "Customer Digital Signature (গ্রাহকের স্বাক্ষর) *",
        initialBitmap = readCustomerSignatureBitmap(customerSignatureBitmap),
        onSignatureSaved = onSignatureSaved)
  }
}
