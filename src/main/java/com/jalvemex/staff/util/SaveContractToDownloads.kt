/*
 * Produces a contract PDF in tempPdfFile and then copies it to Downloads. Each image uses the
 * bitmap passed in when it is non-null; otherwise it is loaded from the matching shop or customer
 * URL. PDF generation runs on Dispatchers.IO. The copy step gets the onLogged and onSaved
 * callbacks and runs only after generation has returned.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.graphics.Bitmap

import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveContractToDownloads(
    context: Context,
    shop: Shop?,
    customer: Customer?,
    device: Device,
    language: String,
    isBlank: Boolean,
    fileName: String,
    tempPdfFile: File,
    customerPhotoBitmap: Bitmap?,
    shopLogoBitmap: Bitmap?,
    customerSignatureBitmap: Bitmap?,
    guarantorSignatureBitmap: Bitmap?,
    onLogged: () -> Unit,
    onSaved: (File) -> Unit,
) {
    // The four loads run one after another, and each one runs only when its bitmap argument is
    // null.
    val photoBmp =
        customerPhotoBitmap ?: PrintHelper.loadBitmap(context, customer?.photoUrl)
    val logoBmp =
        shopLogoBitmap ?: PrintHelper.loadBitmap(context, shop?.logoUrl)
    val custSigBmp =
        customerSignatureBitmap ?: PrintHelper.loadBitmap(context, customer?.signatureUrl)
    val guarSigBmp =
        guarantorSignatureBitmap ?: PrintHelper.loadBitmap(context, customer?.guarantorSignatureUrl)

    withContext(Dispatchers.IO) {
        generateContractPdfFile(
            context = context,
            shop = shop,
            customer = customer,
            device = device,
            lang = language,
            isBlank = isBlank,
            photoBmp = photoBmp,
            logoBmp = logoBmp,
            custSigBmp = custSigBmp,
            guarSigBmp = guarSigBmp,
            tempPdfFile = tempPdfFile,
        )
    }

    // tempPdfFile must already hold the generated PDF here, which is why this call comes after the
    // withContext block; an exception from generation skips the copy.
    PrintHelper.copyContractToDownloads(
        context,
        fileName,
        onLogged,
        onSaved,
        tempPdfFile,
    )
}
