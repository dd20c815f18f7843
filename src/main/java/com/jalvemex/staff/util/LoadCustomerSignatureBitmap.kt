/*
 * Loads the customer's signature image through PrintHelper.loadBitmap from the customer's
 * signatureUrl.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.graphics.Bitmap

import com.jalvemex.staff.model.Customer

/**
 * A null customer makes the URL argument null.
 */
private suspend fun loadCustomerSignatureBitmap(context: Context, customer: Customer?): Bitmap? =
    PrintHelper.loadBitmap(context, customer?.signatureUrl)
