/*
 * Builds a contract PDF by handing every argument unchanged to NativeContractPdfGenerator and
 * returning the File it gives back.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.graphics.Bitmap

import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop

import java.io.File

/**
 * Does no thread switching itself; saveContractToDownloads calls it inside Dispatchers.IO.
 */
internal fun generateContractPdfFile(
    context: Context,
    shop: Shop?,
    customer: Customer?,
    device: Device,
    lang: String,
    isBlank: Boolean,
    photoBmp: Bitmap?,
    logoBmp: Bitmap?,
    custSigBmp: Bitmap?,
    guarSigBmp: Bitmap?,
    tempPdfFile: File,
): File =
    NativeContractPdfGenerator.generateContractPdf(
        context,
        shop,
        customer,
        device,
        lang,
        isBlank,
        photoBmp,
        logoBmp,
        custSigBmp,
        guarSigBmp,
        tempPdfFile,
    )
