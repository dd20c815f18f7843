/*
 * Loads the shop logo image through PrintHelper.loadBitmap from the shop's logoUrl.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.graphics.Bitmap

import com.jalvemex.staff.model.Shop

/**
 * A null shop makes the URL argument null.
 */
private suspend fun loadShopLogoBitmap(context: Context, shop: Shop?): Bitmap? =
    PrintHelper.loadBitmap(context, shop?.logoUrl)
