package com.jalvemex.staff.util

import android.content.Context
import android.graphics.Bitmap
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import java.io.File

/**
 * Generates the contract PDF into [outputFile].
 */
internal fun generateContractPdfTask(
    context: Context,
    shop: Shop?,
    customer: Customer?,
    device: Device,
    language: String,
    isBlank: Boolean,
    customerPhotoBitmap: Bitmap?,
    shopLogoBitmap: Bitmap?,
    customerSignatureBitmap: Bitmap?,
    guarantorSignatureBitmap: Bitmap?,
    outputFile: File
) = NativeContractPdfGenerator.generateContractPdf(
    context,
    shop,
    customer,
    device,
    language,
    isBlank,
    customerPhotoBitmap,
    shopLogoBitmap,
    customerSignatureBitmap,
    guarantorSignatureBitmap,
    outputFile
)
