/*
 * Stand-in for the host's missing print service: under Robolectric android.print.PrintManager.print
 * calls no adapter and returns null. Here print runs the PrintDocumentAdapter as the print spooler
 * would (onStart, onLayout, onWrite into a file, onFinish), so every print job ends as a PDF file
 * in the app's files/print-spool folder, named after the job.
 */
package com.jalvemex.staff.shadows

import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import android.util.Log
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(PrintManager::class)
class ShadowPrintManager {

    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "print-spool").apply { mkdirs() }
        val base = printJobName.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val file = generateSequence(1) { it + 1 }
            .map { File(dir, if (it == 1) "$base.pdf" else "${base}_$it.pdf") }
            .first { !it.exists() }
        val attrs = attributes ?: PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build()
        val signal = CancellationSignal()
        // The adapter's callbacks all run synchronously here, before print returns, whereas the
        // Android spooler drives them later, after print has returned.
        documentAdapter.onStart()
        documentAdapter.onLayout(null, attrs, signal, object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) {
                val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE)
                documentAdapter.onWrite(arrayOf(PageRange.ALL_PAGES), fd, signal, object : PrintDocumentAdapter.WriteResultCallback() {
                    override fun onWriteFinished(pages: Array<out PageRange>) = finish(null)
                    override fun onWriteFailed(error: CharSequence?) = finish(error ?: "write failed")
                    override fun onWriteCancelled() = finish("cancelled")

                    fun finish(error: CharSequence?) {
                        fd.close()
                        if (error != null) file.delete()
                        Log.i("PrintSpooler", if (error == null) "$printJobName -> $file" else "$printJobName: $error")
                        documentAdapter.onFinish()
                    }
                })
            }

            override fun onLayoutFailed(error: CharSequence?) = documentAdapter.onFinish()
            override fun onLayoutCancelled() = documentAdapter.onFinish()
        }, null)
        // Android returns a PrintJob for the queued job; this shadow returns null even after the
        // PDF is written.
        return null
    }
}
