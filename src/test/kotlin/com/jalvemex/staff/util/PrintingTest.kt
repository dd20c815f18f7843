package com.jalvemex.staff.util

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import java.io.File
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PrintingTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val shop = Shop(name = "Demo Store")
    private val device = Device(customerName = "Rahim Uddin", brand = "Samsung", model = "A15", imei1 = "356938035643809", memberNo = 7)

    @Test
    fun paymentReceiptIsPrintedAsAnA6Pdf() {
        PrintHelper.printPaymentReceipt(app, shop, device)

        val printed = File(app.filesDir, "print-spool").listFiles()!!.single()
        assertEquals("Payment_Receipt_Rahim_Uddin.pdf", printed.name)
        assertEquals("%PDF", String(printed.readBytes(), 0, 4, Charsets.US_ASCII))
        Loader.loadPDF(printed).use { assertEquals(300f, it.getPage(0).mediaBox.width) }
    }

    @Test
    fun contractHasTwoA4Pages() {
        val out = File(app.cacheDir, "docs/contract.pdf")
        NativeContractPdfGenerator.generateContractPdf(app, shop, Customer(name = "Rahim Uddin", memberNo = 7), device, "en", outputFile = out)

        Loader.loadPDF(out).use { pdf ->
            assertEquals(2, pdf.numberOfPages)
            pdf.pages.forEach { assertEquals(595f to 842f, it.mediaBox.width to it.mediaBox.height) }
        }
    }

    @Test
    fun thermalTestPageReachesTheBondedPrinterAsEscPos() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val bonded = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(adapter).setBondedDevices(setOf(bonded))
        shadowOf(adapter).setEnabled(true)

        val printer = PrintHelper.getPairedBluetoothPrinters(app).single()
        runBlocking { PrintHelper.printTestPage(app, printer, is80mm = true) }

        val sink = shadowOf(bonded.createRfcommSocketToServiceRecord(PrintHelper.SPP_UUID)).outputStreamSink
        val bytes = ByteArray(sink.available()).also { sink.read(it) }
        assertArrayEquals(byteArrayOf(0x1B, '@'.code.toByte()), bytes.copyOf(2))
        assertArrayEquals(byteArrayOf(0x1D, 'V'.code.toByte(), 66, 0), bytes.copyOfRange(bytes.size - 4, bytes.size))
        val text = String(bytes, Charsets.UTF_8)
        assertTrue(text.contains("PRINTER TEST PAGE\n" + "-".repeat(48) + "\nPaper: 80mm\n"))
        assertEquals("Test page sent to printer", ShadowToast.getTextOfLatestToast())
    }
}
