/*
 * Drives printing end to end under Robolectric shadows. A customer's contract is printed in
 * Bengali and English and shared as a PDF, and the printer dialog sends a test page over a
 * Bluetooth socket. Printed files land in filesDir/print-spool and shared ones in cacheDir/docs,
 * and both are checked by their leading bytes. Audit entries and the bytes written to the socket
 * are read only after idleUntil has seen the work finish.
 */
package com.jalvemex.staff.util

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvemex.staff.MainActivity
import com.jalvemex.staff.StandInRule
import com.jalvemex.staff.seen
import com.jalvemex.staff.signIn
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class PrintingTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Drains the main looper on each poll so callbacks posted there run between checks, and gives
     * up after 60 seconds.
     */
    private fun idleUntil(done: () -> Boolean) = rule.waitUntil(60_000) { ShadowLooper.idleMainLooper(); done() }
    /**
     * Returns the first four bytes as ASCII; a PDF file starts with "%PDF".
     */
    private fun pdf(file: File) = file.readBytes().copyOf(4).toString(Charsets.US_ASCII)

    @Test
    fun customerDetailPrintsBnAndEnAndSharesTheBnPdf() {
        rule.signIn("admin@shop.test", "admin123")
        rule.onAllNodes(hasContentDescription("Customers") and hasClickAction()).onFirst().performClick()
        rule.onAllNodes(hasText("Abdul Karim") and hasClickAction()).onFirst().performClick()
        // Targets buttons inside the open dialog and invokes OnClick directly, which, unlike a
        // touch, doesn't need the button to be on screen.
        val click = { text: String -> rule.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog())).performSemanticsAction(SemanticsActions.OnClick) }
        val spool = File(rule.activity.filesDir, "print-spool")

        click("বাংলা")
        click("English")
        idleUntil { spool.list()?.size == 2 }
        // Both languages use the same base name, so the second file gets the _2 suffix.
        assertEquals(setOf("Contract_1_Abdul_Karim.pdf", "Contract_1_Abdul_Karim_2.pdf"), spool.list()!!.toSet())
        assertEquals(listOf("%PDF", "%PDF"), spool.listFiles()!!.map(::pdf))

        click("Share")
        // Share starts a chooser whose wrapped intent streams a PDF from cacheDir/docs through the
        // app's FileProvider.
        idleUntil { shadowOf(rule.activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(rule.activity).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, "application/pdf", "com.jalvemex.staff.fileprovider"), listOf(chooser.action, send.type, uri.authority))
        assertEquals("%PDF", pdf(File(rule.activity.cacheDir, "docs/" + uri.lastPathSegment)))

        val logs = { FirebaseFirestore.getInstance().collection("shops/shop-1/auditLogs").get().result.documents.map { it.getString("details") } }
        idleUntil { logs().size == 3 }
        // There are three audit entries: the two prints and the share, with the share logged as
        // bn. Sorting removes any dependence on document order.
        assertEquals(listOf("bn", "bn", "en"), logs().map { it!!.substringAfter("language: ") }.sorted())
    }

    @Test
    fun printerDialogListsBondedPrintersAndSendsAnEscPosTestPage() {
        // BLUETOOTH_CONNECT is granted and the adapter enabled so the dialog can list bonded
        // devices.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = rule.activity.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        rule.signIn("admin@shop.test", "admin123")
        rule.onNodeWithContentDescription("Printer Setup").performClick()
        // With nothing bonded, the dialog shows only this message.
        assertTrue(rule.seen("No paired printers found. Please pair your Bluetooth printer in Android Settings first."))
        rule.onNodeWithText("Close").performClick()

        val printer = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(printer).setName("RPP02N")
        // Bonds one named printer before the dialog is reopened, so the dialog must now list it.
        shadowOf(adapter).setBondedDevices(setOf(printer))
        rule.onNodeWithContentDescription("Printer Setup").performClick()
        rule.onNodeWithText("RPP02N").performClick()
        rule.onNodeWithText("80mm").performClick()
        rule.onNodeWithText("Print Test Page").performClick()
        // Waits for either a success or a failure toast, so a failure ends the wait early and the
        // next line reports its text.
        idleUntil { ShadowToast.getTextOfLatestToast().orEmpty().matches(Regex("Test page.*|Print failed.*")) }
        assertEquals("Test page sent to printer", ShadowToast.getTextOfLatestToast())

        // Reads back what the app wrote to the RFCOMM socket for this device and
        // PrintHelper.SPP_UUID.
        val sink = shadowOf(printer.createRfcommSocketToServiceRecord(PrintHelper.SPP_UUID)).outputStreamSink
        val bytes = ByteArray(sink.available()).also { sink.read(it) }
        // The page must begin with the two bytes 0x1B '@' and end with the four bytes 0x1D 'V' 66
        // 0. In between, its UTF-8 text must hold the title, a 48-dash rule and the chosen paper
        // size.
        assertArrayEquals(byteArrayOf(0x1B, '@'.code.toByte()), bytes.copyOf(2))
        assertArrayEquals(byteArrayOf(0x1D, 'V'.code.toByte(), 66, 0), bytes.copyOfRange(bytes.size - 4, bytes.size))
        assertTrue(String(bytes, Charsets.UTF_8).contains("PRINTER TEST PAGE\n" + "-".repeat(48) + "\nPaper: 80mm\n"))
    }
}
