/*
 * Stores a captured guarantor signature, as a Bitmap and as bytes, into two caller-owned states.
 */
package com.jalvemex.staff.ui.screens

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/**
 * Implementing the function type lets an instance be passed wherever a (Bitmap?, ByteArray?) ->
 * Unit lambda is expected.
 */
internal class GuarantorSignatureCallback(
    private val guarantorSignatureBitmap: MutableState<Bitmap?>,
    private val guarantorSignatureBytes: MutableState<ByteArray?>,
) : (Bitmap?, ByteArray?) -> Unit {
    override fun invoke(bitmap: Bitmap?, bytes: ByteArray?) {
        var guarantorSignatureBitmap by guarantorSignatureBitmap
        var guarantorSignatureBytes by guarantorSignatureBytes
        guarantorSignatureBitmap = bitmap
        guarantorSignatureBytes = bytes
    }
}
