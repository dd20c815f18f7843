/*
 * Prints a contract by resolving its images, writing the PDF to a cache file off the main thread,
 * and handing that file to the system print service. Bitmaps passed in win. Each null one is
 * loaded from the customer or shop URL through PrintHelper.loadBitmap. That loading happens before
 * the try block, so anything it throws bypasses the toast handler. Failures after that point are
 * shown to the user instead of propagating, except for cancellation.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.graphics.Bitmap
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import android.widget.Toast
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Prints a contract through the Android PrintManager.
 */
suspend fun printContractFlow(
    context: Context,
    shop: Shop?,
    customer: Customer?,
    device: Device,
    language: String,
    isBlank: Boolean,
    // Pre-loaded bitmaps; null ones are loaded from the model's URLs
    customerPhotoBitmap: Bitmap? = null,
    shopLogoBitmap: Bitmap? = null,
    customerSignatureBitmap: Bitmap? = null,
    guarantorSignatureBitmap: Bitmap? = null,
    onLogged: (() -> Unit)? = null
) {
    // 1. Load bitmaps if not provided
    val resolvedPhoto = customerPhotoBitmap
        ?: PrintHelper.loadBitmap(context, customer?.photoUrl)
    val resolvedLogo = shopLogoBitmap
        ?: PrintHelper.loadBitmap(context, shop?.logoUrl)
    val resolvedCustSig = customerSignatureBitmap
        ?: PrintHelper.loadBitmap(context, customer?.signatureUrl)
    val resolvedGuarSig = guarantorSignatureBitmap
        ?: PrintHelper.loadBitmap(context, customer?.guarantorSignatureUrl)

    try {
        // 2. Generate PDF file
        val baseName = if (isBlank) "JalveMex_Blank_Form" else "Contract_${customer?.name?.replace(" ", "_") ?: "Customer"}"
        val cacheDir = File(context.cacheDir, "docs").apply { mkdirs() }
        // The millisecond suffix keeps repeated prints from overwriting each other. A customer
        // named "A B" gives "Contract_A_B_1700000000000.pdf", and a missing customer or name gives
        // "Contract_Customer_…".
        val file = File(cacheDir, "${baseName}_${System.currentTimeMillis()}.pdf")

        // Generation suspends here until the file is fully written, so the adapter below never
        // reads a partial PDF.
        withContext(Dispatchers.IO) {
            generateContractPdfTask(
                context, shop, customer, device, language, isBlank,
                resolvedPhoto, resolvedLogo, resolvedCustSig, resolvedGuarSig,
                file
            )
        }

        // 3. Print via Android PrintManager
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager
        // Without a print service, the function returns without calling onLogged and leaves the
        // generated file in the cache.
        if (printManager == null) {
            Toast.makeText(context, "Print service is not available on this device", Toast.LENGTH_SHORT).show()
            return
        }

        // These settings are only the defaults offered in the print dialog: A4 at 300 dpi with no
        // minimum margins.
        val printAttributes = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(PrintAttributes.Resolution("res_id", "High Resolution", 300, 300))
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .build()

        // Print the generated PDF file
        val adapter = PdfPrintDocumentAdapter(file, "${baseName}.pdf")
        // print() starts the job and returns right away. onLogged therefore marks the hand-off to
        // the print system, not a finished printout.
        printManager.print(baseName, adapter, printAttributes)

        onLogged?.invoke()

    } catch (e: Exception) {
        // A cancelled caller is passed on; other failures are reported to the user but not rethrown.
        if (e is CancellationException) throw e
        // Generation and print-service errors end up here. onLogged is skipped, and the message
        // goes both to the log and to a short toast.
        Log.e("PrintHelper", "Print error: ${e.message}", e)
        Toast.makeText(context, "Print error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
