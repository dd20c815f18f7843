/*
 * Builds contract, payment receipt and portfolio PDFs in a docs folder under the app cache. It
 * then hands them to the Android print framework, a share chooser, the public Downloads folder or
 * a PDF viewer. It also sends plain text lines to Bluetooth devices. The contract flows share one
 * sequence: missing bitmaps are loaded through loadBitmap on the IO dispatcher,
 * NativeContractPdfGenerator writes the file, and only then is the file printed, shared or copied.
 * Receipt and report pages are drawn directly on a PdfDocument canvas, written to disk and closed
 * before the print adapter reads the file back. Thermal printing opens one RFCOMM socket per call,
 * writes raw bytes and reports the outcome as a Result instead of throwing.
 */
package com.jalvemex.staff.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Print, PDF, share and Bluetooth thermal printing helper.
 */
object PrintHelper {

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord in printThermalReceipt;
     * internal visibility lets other code in this module open sockets with the same value.
     */
    internal val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    // ══════════════════════════════════════════════════════════════════════
    //  BITMAP LOADING
    // ══════════════════════════════════════════════════════════════════════

    suspend fun loadBitmap(context: Context, source: Any?): Bitmap? = withContext(Dispatchers.IO) {
        // Every failure, such as a missing file, a revoked content permission or an unreadable
        // stream, is swallowed and becomes null, so callers must treat null as "no image" rather
        // than as an error.
        try {
            // Dispatch is by runtime type: a Bitmap passes through unchanged, a Uri or File is
            // decoded, and any other type gives null.
            when (source) {
                is Bitmap -> source
                is Uri -> context.contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
                is File -> BitmapFactory.decodeFile(source.absolutePath)
                is String -> when {
                    source.isBlank() -> null
                    // Only the content and file schemes go through the ContentResolver; a remote
                    // https address falls to the else branch, is treated as a local path that does
                    // not exist, and yields null without any network fetch.
                    source.startsWith("content://") || source.startsWith("file://") ->
                        context.contentResolver.openInputStream(Uri.parse(source))?.use { BitmapFactory.decodeStream(it) }
                    else -> File(source).takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.absolutePath) }
                }
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  PUBLIC API — Print / Share / Save contract
    // ══════════════════════════════════════════════════════════════════════

    fun printContract(
        context: Context,
        shop: Shop?,
        customer: Customer?,
        device: Device?,
        language: String = "bn",
        isBlank: Boolean = false,
        customerPhotoBitmap: Bitmap? = null,
        shopLogoBitmap: Bitmap? = null,
        customerSignatureBitmap: Bitmap? = null,
        guarantorSignatureBitmap: Bitmap? = null,
        onContractPrinted: (() -> Unit)? = null
    ) {
        // Runs on the main dispatcher so the print dialog and the Toast are raised on the UI
        // thread; only loadBitmap switches to IO, and each call creates its own scope that nothing
        // here cancels.
        CoroutineScope(Dispatchers.Main).launch {
            Log.d("PrintHelper", "PRINT STARTED")
            val docsDir = File(context.cacheDir, "docs")
            docsDir.mkdirs()
            // The millisecond timestamp gives each run its own cache file, so a job still reading
            // an earlier file is not overwritten; old files in cache/docs are not removed here.
            val file = File(docsDir, "contract_${System.currentTimeMillis()}.pdf")

            // A bitmap supplied by the caller wins; otherwise the matching URL is loaded, and a
            // null from loadBitmap means that image reaches the generator as null.
            val pBmp = customerPhotoBitmap ?: loadBitmap(context, customer?.photoUrl)
            val lBmp = shopLogoBitmap ?: loadBitmap(context, shop?.logoUrl)
            val csBmp = customerSignatureBitmap ?: loadBitmap(context, customer?.signatureUrl)
            val gsBmp = guarantorSignatureBitmap ?: loadBitmap(context, customer?.guarantorSignatureUrl)

            // The PDF must be completely written before the print adapter is built, which is why
            // generation sits between the bitmap loads and pm.print in the same coroutine.
            NativeContractPdfGenerator.generateContractPdf(
                context, shop, customer, device, language, isBlank,
                pBmp, lBmp, csBmp, gsBmp, file
            )

            val pm = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager
            if (pm != null) {
                val attrs = PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build()
                // Job name example: memberNo 12 with name Rahim gives Contract_12_Rahim, and a
                // null customer gives Contract_00_Customer; blank forms always use Contract_Blank.
                pm.print(
                    if (isBlank) "Contract_Blank" else "Contract_${customer?.memberNo ?: "00"}_${customer?.name ?: "Customer"}",
                    PdfPrintDocumentAdapter(file, "contract.pdf"),
                    attrs
                )
                Log.d("PrintHelper", "PRINT DIALOG SHOWN")
                // Invoked as soon as print() returns with the dialog raised, so it fires even if
                // the user later cancels the job.
                onContractPrinted?.invoke()
            } else {
                Toast.makeText(context, "Print service not available", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun shareContract(
        context: Context,
        shop: Shop?,
        customer: Customer?,
        device: Device?,
        language: String = "bn",
        isBlank: Boolean = false,
        customerPhotoBitmap: Bitmap? = null,
        shopLogoBitmap: Bitmap? = null,
        customerSignatureBitmap: Bitmap? = null,
        guarantorSignatureBitmap: Bitmap? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        // Same load-then-generate sequence as printContract, ending in a send chooser instead of a
        // print job.
        CoroutineScope(Dispatchers.Main).launch {
            val docsDir = File(context.cacheDir, "docs")
            docsDir.mkdirs()
            val file = File(docsDir, "contract_${System.currentTimeMillis()}.pdf")

            val pBmp = customerPhotoBitmap ?: loadBitmap(context, customer?.photoUrl)
            val lBmp = shopLogoBitmap ?: loadBitmap(context, shop?.logoUrl)
            val csBmp = customerSignatureBitmap ?: loadBitmap(context, customer?.signatureUrl)
            val gsBmp = guarantorSignatureBitmap ?: loadBitmap(context, customer?.guarantorSignatureUrl)

            NativeContractPdfGenerator.generateContractPdf(
                context, shop, customer, device, language, isBlank,
                pBmp, lBmp, csBmp, gsBmp, file
            )

            // The authority must match a FileProvider declared in the manifest whose paths cover
            // cache/docs; otherwise getUriForFile throws, and with no catch here the exception
            // escapes the coroutine.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                // The read grant lets the receiving app open the cache file through the content
                // URI without holding any storage permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // No FLAG_ACTIVITY_NEW_TASK is added, so context needs to be an Activity; a
            // non-activity context makes startActivity throw.
            context.startActivity(Intent.createChooser(intent, "Share Contract PDF"))
            // Called once the chooser is launched, not after the user picks a target or the share
            // completes.
            onSuccess?.invoke()
        }
    }

    fun saveContractToDownloads(
        context: Context,
        shop: Shop?,
        customer: Customer?,
        device: Device?,
        language: String = "bn",
        isBlank: Boolean = false,
        customerPhotoBitmap: Bitmap? = null,
        shopLogoBitmap: Bitmap? = null,
        customerSignatureBitmap: Bitmap? = null,
        guarantorSignatureBitmap: Bitmap? = null,
        onSuccess: (() -> Unit)? = null,
        onSaved: ((File) -> Unit)? = null
    ): File? {
        // A missing member number, or one that is zero or negative, becomes 0.
        val memberStr = customer?.memberNo?.takeIf { it > 0 }?.toString() ?: "0"
        // Every character outside ASCII letters, digits and underscore becomes an underscore, and
        // the result is capped at 24 characters. For example, Rahim Uddin becomes Rahim_Uddin,
        // while a name written entirely in another script becomes a run of underscores.
        val custName = customer?.name?.replace(Regex("[^a-zA-Z0-9_]"), "_")?.take(24) ?: "Customer"
        val dateStr = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        // Example: memberNo 12 with name Rahim Uddin gives Contract_12_Rahim_Uddin_yyyyMMdd.pdf
        // with the current date filled in. The name has no time part, so two saves on one day
        // share it and the cache copy is overwritten.
        val fileName = if (isBlank) {
            "Contract_Blank_Form_$dateStr.pdf"
        } else {
            "Contract_${memberStr}_${custName}_$dateStr.pdf"
        }

        val docsDir = File(context.cacheDir, "docs")
        docsDir.mkdirs()
        val pdfFile = File(docsDir, fileName)

        fun finalizeSave(file: File): File? = copyContractToDownloads(context, fileName, onSuccess, onSaved, file)

        // Any image that is missing as a bitmap but has a URL sends the save down the loading path.
        // When none needs loading, all four bitmaps are passed on as given.
        val needsDownload = (customerPhotoBitmap == null && !customer?.photoUrl.isNullOrBlank()) ||
                (shopLogoBitmap == null && !shop?.logoUrl.isNullOrBlank()) ||
                (customerSignatureBitmap == null && !customer?.signatureUrl.isNullOrBlank()) ||
                (guarantorSignatureBitmap == null && !customer?.guarantorSignatureUrl.isNullOrBlank())

        // With nothing to load, all work stays synchronous on the calling thread, and the return
        // value shows whether the copy succeeded.
        if (!needsDownload) {
            NativeContractPdfGenerator.generateContractPdf(
                context, shop, customer, device, language, isBlank,
                customerPhotoBitmap, shopLogoBitmap, customerSignatureBitmap, guarantorSignatureBitmap, pdfFile
            )
            return finalizeSave(pdfFile)
        }

        // runBlocking on the main thread would freeze the UI during image I/O, so the current
        // thread decides between blocking loads and an asynchronous coroutine.
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()

        if (!isMainThread) {
            // Off the main thread, each load blocks this worker until its IO coroutine finishes,
            // so the method can still return the finished, copied file or null.
            val pBmp = customerPhotoBitmap ?: runBlocking { loadBitmap(context, customer?.photoUrl) }
            val lBmp = shopLogoBitmap ?: runBlocking { loadBitmap(context, shop?.logoUrl) }
            val csBmp = customerSignatureBitmap ?: runBlocking { loadBitmap(context, customer?.signatureUrl) }
            val gsBmp = guarantorSignatureBitmap ?: runBlocking { loadBitmap(context, customer?.guarantorSignatureUrl) }

            NativeContractPdfGenerator.generateContractPdf(
                context, shop, customer, device, language, isBlank,
                pBmp, lBmp, csBmp, gsBmp, pdfFile
            )

            return finalizeSave(pdfFile)
        } else {
            // On the main-thread path the work continues in a coroutine and the result of
            // finalizeSave is dropped, so success or failure reaches callers only through the
            // Toast and the onSuccess and onSaved callbacks.
            CoroutineScope(Dispatchers.Main).launch {
                val pBmp = customerPhotoBitmap ?: loadBitmap(context, customer?.photoUrl)
                val lBmp = shopLogoBitmap ?: loadBitmap(context, shop?.logoUrl)
                val csBmp = customerSignatureBitmap ?: loadBitmap(context, customer?.signatureUrl)
                val gsBmp = guarantorSignatureBitmap ?: loadBitmap(context, customer?.guarantorSignatureUrl)

                NativeContractPdfGenerator.generateContractPdf(
                    context, shop, customer, device, language, isBlank,
                    pBmp, lBmp, csBmp, gsBmp, pdfFile
                )

                finalizeSave(pdfFile)
            }
            // Returned before the coroutine has generated anything, so this file may not exist yet
            // when the caller receives it; onSaved marks the point at which it is complete.
            return pdfFile
        }
    }

    // Copies the generated PDF into the public Downloads folder and notifies the callers.
    fun copyContractToDownloads(
        context: Context,
        fileName: String,
        onLogged: (() -> Unit)?,
        onSaved: ((File) -> Unit)?,
        file: File
    ): File? {
        // The returned File is the cache copy, not the Downloads copy, and a thrown exception
        // turns into a Toast plus null.
        return try {
            // Before Android 10 the public Downloads directory is written directly, which needs
            // storage write access; overwrite = true replaces a file of the same name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                if (!dir.exists()) dir.mkdirs()
                file.copyTo(File(dir, fileName), overwrite = true)
            } else {
                // From Android 10 the file goes through MediaStore with a relative path, so no
                // direct filesystem access to Downloads is needed.
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val resolver = context.contentResolver
                // If insert or openOutputStream returns null, nothing is copied and no exception
                // is raised, so the Toast and both callbacks below still run.
                resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)?.let { uri ->
                    resolver.openOutputStream(uri)?.use { out ->
                        FileInputStream(file).use { it.copyTo(out) }
                    }
                }
            }
            Toast.makeText(context, "Saved to Downloads: $fileName", Toast.LENGTH_LONG).show()
            // The order is fixed: onLogged runs first, then onSaved receives the cache file.
            onLogged?.invoke()
            onSaved?.invoke(file)
            file
        } catch (e: Exception) {
            Log.e("PrintHelper", "Save error: ${e.message}", e)
            Toast.makeText(context, "Save error: ${e.message}", Toast.LENGTH_SHORT).show()
            null
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  OPEN PDF
    // ══════════════════════════════════════════════════════════════════════

    fun openPdf(context: Context, pdfFile: File) {
        try {
            // Same authority rule as shareContract; a getUriForFile failure also lands in the
            // catch and shows the same message as a missing viewer.
            val uri = FileProvider.getUriForFile(
                context, "${context.packageName}.fileprovider", pdfFile
            )
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/pdf")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // NEW_TASK allows callers to pass an application or service context rather than an
                // Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (_: Exception) {
            Toast.makeText(context, "Cannot open PDF: No PDF viewer installed", Toast.LENGTH_SHORT).show()
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  PAYMENT RECEIPT
    // ══════════════════════════════════════════════════════════════════════

    fun printPaymentReceipt(
        context: Context,
        shop: Shop?,
        device: Device,
        receiptTitle: String = "Payment_Receipt_${device.customerName.replace(" ", "_")}"
    ) {
        // The default title replaces only spaces in the customer name, so Rahim Uddin yields
        // Payment_Receipt_Rahim_Uddin; the title names both the cache file and the print job. Any
        // failure while drawing, writing or printing becomes a Toast.
        try {
            val tmpDir = File(context.cacheDir, "docs")
            tmpDir.mkdirs()
            val file = File(tmpDir, "${receiptTitle}_${System.currentTimeMillis()}.pdf")

            val pdf = PdfDocument()
            // PdfDocument sizes are in points of 1/72 inch, so this page is about 106 by 159 mm;
            // it is printed with the A6 media size set below.
            val pageInfo = PdfDocument.PageInfo.Builder(300, 450, 1).create()
            val page = pdf.startPage(pageInfo)
            val canvas = page.canvas
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 10f }
            val boldPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 10f; isFakeBoldText = true }
            // lx and vx are the x positions of the label and value columns; rows start at y 85 and
            // advance by 18.
            val lx = 25f; val vx = 120f; var y = 85f; val step = 18f

            // apply changes boldPaint itself and nothing resets its size afterwards, so the row
            // labels below are also drawn at 13.
            canvas.drawText("JALVEMEX OFFICIAL RECEIPT", 40f, 25f, boldPaint.apply { textSize = 13f })
            paint.textSize = 9f
            canvas.drawText(shop?.name ?: "Shop Receipt", 40f, 43f, paint)
            canvas.drawText("Date: ${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())}", 40f, 57f, paint)
            canvas.drawLine(20f, 67f, 280f, 67f, paint)

            // Amounts are truncated by toInt, so 1500.75 prints as 1500.
            val rows = listOf(
                "Customer:" to device.customerName, "Phone:" to device.customerPhone,
                "Device:" to "${device.brand} ${device.model}", "IMEI:" to device.imei1,
                "Amount Paid:" to "৳${device.paidAmount.toInt()}", "Remaining:" to "৳${device.remainingAmount.toInt()}",
                "Next Due:" to device.nextDueDate
            )
            paint.textSize = 10f
            rows.forEach { (label, value) ->
                canvas.drawText(label, lx, y, boldPaint); canvas.drawText(value, vx, y, paint); y += step
            }
            // Seven rows leave y at 85 + 7 × 18 = 211; the gap puts the rule at 219 and the
            // thank-you line at 239, inside the 450-point page height.
            y += 8f
            canvas.drawLine(20f, y, 280f, y, paint)
            paint.textSize = 9f
            canvas.drawText("Thank you for your payment!", 65f, y + 20f, paint)
            pdf.finishPage(page)
            FileOutputStream(file).use { pdf.writeTo(it) }

            val pm = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager
            // Closing after writeTo is allowed because the print adapter reads the saved file, not
            // this PdfDocument.
            pdf.close()
            val printPageSize = PrintAttributes.MediaSize.ISO_A6
            val printAttrs = PrintAttributes.Builder()
                .setMediaSize(printPageSize)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build()
            // With no print service pm is null and the call is skipped without any message, unlike
            // printContract.
            pm?.print(receiptTitle, PdfPrintDocumentAdapter(file, "$receiptTitle.pdf"), printAttrs)
        } catch (e: Exception) {
            Toast.makeText(context, "Print error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  PORTFOLIO REPORT
    // ══════════════════════════════════════════════════════════════════════

    fun printPortfolioReport(
        context: Context, shop: Shop?, devices: List<Device>,
        totalFinanced: Double, totalCollected: Double, totalOutstanding: Double
    ) {
        try {
            val datePart = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            val reportTitle = "Portfolio_Report_${datePart}"
            val tmpDir = File(context.cacheDir, "docs")
            tmpDir.mkdirs()
            val file = File(tmpDir, "${reportTitle}_${System.currentTimeMillis()}.pdf")

            val pdf = PdfDocument()
            // 595 by 842 points is the A4 page in PDF units, matching the ISO_A4 media size
            // requested below.
            val pageInfo = PdfDocument.PageInfo.Builder(595, 842, 1).create()
            val page = pdf.startPage(pageInfo)
            val canvas = page.canvas
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 9f }
            val boldPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 9f; isFakeBoldText = true }

            canvas.drawText("JalveMex Shop Financial & Portfolio Report", 30f, 35f, boldPaint.apply { textSize = 15f })
            paint.textSize = 10f
            canvas.drawText("Date: $datePart | Shop: ${shop?.name ?: ""}", 30f, 55f, paint)
            canvas.drawLine(30f, 70f, 565f, 70f, paint)
            // Totals come from the caller and are not recomputed from devices, so they need not
            // match the rows listed below.
            canvas.drawText("Total Financed: ৳${totalFinanced.toInt()} | Collected: ৳${totalCollected.toInt()} | Outstanding: ৳${totalOutstanding.toInt()}", 30f, 88f, boldPaint.apply { textSize = 10f })
            canvas.drawLine(30f, 106f, 565f, 106f, paint)

            var y = 121f
            // Set explicitly because boldPaint was last changed to 10 for the totals line.
            boldPaint.textSize = 8.5f
            canvas.drawText("Customer", 32f, y, boldPaint); canvas.drawText("Phone", 130f, y, boldPaint)
            canvas.drawText("Device", 215f, y, boldPaint); canvas.drawText("IMEI", 325f, y, boldPaint)
            canvas.drawText("Total", 420f, y, boldPaint); canvas.drawText("Paid", 470f, y, boldPaint); canvas.drawText("Due", 520f, y, boldPaint)
            // Header text sits at y 121, its rule at 133, and the first data row at 147.
            y += 12f; canvas.drawLine(30f, y, 565f, y, paint); y += 14f

            paint.textSize = 8f
            // Only the first 35 devices are listed and there is no continuation page; at 14 points
            // per row the last sits at y 147 + 34 × 14 = 623.
            devices.take(35).forEach { dev ->
                canvas.drawText(dev.customerName.take(16), 32f, y, paint)
                canvas.drawText(dev.customerPhone, 130f, y, paint)
                canvas.drawText("${dev.brand} ${dev.model}".take(18), 215f, y, paint)
                canvas.drawText(dev.imei1.take(15), 325f, y, paint)
                canvas.drawText("৳${dev.totalAmount.toInt()}", 420f, y, paint)
                canvas.drawText("৳${dev.paidAmount.toInt()}", 470f, y, paint)
                canvas.drawText("৳${dev.remainingAmount.toInt()}", 520f, y, paint)
                y += 14f
            }
            pdf.finishPage(page)
            FileOutputStream(file).use { pdf.writeTo(it) }

            val pm = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager
            pdf.close()
            val printPageSize = PrintAttributes.MediaSize.ISO_A4
            val printAttrs = PrintAttributes.Builder()
                .setMediaSize(printPageSize)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build()
            pm?.print(reportTitle, PdfPrintDocumentAdapter(file, "$reportTitle.pdf"), printAttrs)
        } catch (e: Exception) {
            Toast.makeText(context, "Print error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  BLUETOOTH HELPERS
    // ══════════════════════════════════════════════════════════════════════

    fun getPairedBluetoothPrinters(context: Context): List<BluetoothDevice> {
        return try {
            // A missing adapter, Bluetooth switched off, or any exception, such as a
            // SecurityException for a missing Bluetooth permission, gives an empty list.
            val adapter = BluetoothAdapter.getDefaultAdapter() ?: return emptyList()
            if (!adapter.isEnabled) return emptyList()
            // Every bonded device is returned, printer or not; callers choose which one to use.
            adapter.bondedDevices.toList()
        } catch (_: Exception) { emptyList() }
    }

    /**
     * Runs on the IO dispatcher because connect and the socket writes block; failures come back as
     * Result.failure instead of being thrown.
     */
    suspend fun printThermalReceipt(
        device: BluetoothDevice,
        lines: List<String>,
        is80mm: Boolean = false
    ): Result<Unit> = withContext(Dispatchers.IO) {
        var socket: BluetoothSocket? = null
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            // connect blocks until the link is up or fails; a failure skips all writes and goes
            // straight to the failure result.
            socket.connect()
            val os = socket.outputStream
            // ESC @ : initialize the printer
            val reset = byteArrayOf(0x1B.toByte(), 0x40.toByte())
            os.write(reset)
            // Each line is encoded with the UTF-8 default of toByteArray and followed by a line
            // feed; no character set command is sent first.
            lines.forEach { line -> os.write(line.toByteArray()); os.write("\n".toByteArray()) }
            os.write("\n\n\n".toByteArray())
            os.flush(); os.close(); socket.close()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
        finally { try { socket?.close() } catch (_: Exception) { } }
    }

    suspend fun printTestPage(context: Context, device: BluetoothDevice, is80mm: Boolean) {
        // Rule width follows the paper: 48 dashes for 80 mm, 32 for 58 mm.
        val rule = "-".repeat(if (is80mm) 48 else 32)
        val lines = listOf(
            "PRINTER TEST PAGE", rule,
            "Paper: ${if (is80mm) "80mm" else "58mm"}",
            "Date: ${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())}", rule
        )
        // The package-qualified name calls the top-level printThermalReceipt in
        // com.jalvemex.staff.util rather than this object's member; only its Result is used here.
        val result = com.jalvemex.staff.util.printThermalReceipt(device, lines)
        val message = result.exceptionOrNull()?.let { "Print failed: ${it.message}" } ?: "Test page sent to printer"
        // Switches to Main because the caller may be on any dispatcher, and the Toast must be
        // shown from the main thread.
        withContext(Dispatchers.Main) { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
    }
}
