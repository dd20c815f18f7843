/*
 * Loads the guarantor's signature image through PrintHelper.loadBitmap using guarantorSignatureUrl
 * from the customer record.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.graphics.Bitmap

import com.jalvemex.staff.model.Customer

/**
 * A null customer makes the URL argument null.
 */
private suspend fun loadGuarantorSignatureBitmap(context: Context, customer: Customer?): Bitmap? =
    PrintHelper.loadBitmap(context, customer?.guarantorSignatureUrl)
