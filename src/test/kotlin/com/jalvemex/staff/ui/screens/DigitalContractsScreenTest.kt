/*
 * Tests contract PDFs: printing each device's contract in two languages, printing a blank form
 * through the print spool, saving a contract with SaveContractAction, and the empty state. store
 * uploads a solid 40x40 PNG to FirebaseStorage and returns its download URL. A customer's photo or
 * signature can then be found in the output by its colour. Output files are read back with PDFBox,
 * and pageImage takes the first image on a page, which treats each page as one drawn image.
 */
package com.jalvemex.staff.ui.screens

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.jalvemex.staff.MainActivity
import com.jalvemex.staff.StandInRule
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.openAgentDrawer
import com.jalvemex.staff.seen
import com.jalvemex.staff.signIn
import java.io.ByteArrayOutputStream
import java.io.File
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h891dp")
class DigitalContractsScreenTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val db get() = FirebaseFirestore.getInstance()

    private fun open(label: String) {
        rule.openAgentDrawer()
        rule.onAllNodesWithText(label).onLast().performClick()
        rule.waitForIdle()
    }

    private fun spooled(name: String): File {
        val file = File(rule.activity.filesDir, "print-spool/$name")
        // Idles the main looper on every poll so queued work can run, and waits up to 60 s for the
        // spooled file to appear.
        rule.waitUntil(60_000) { ShadowLooper.idleMainLooper(); file.isFile }
        return file
    }

    private fun store(name: String, color: Int): String {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val ref = FirebaseStorage.getInstance().reference.child("shops/shop-1/customers/cust-1/$name")
        // Both the upload task and the URL task are read with .result directly, so both must
        // already be complete at this point.
        return ref.putBytes(png).result.downloadUrl.result.toString()
    }

    private fun pageImage(doc: PDDocument, page: Int) =
        doc.getPage(page).resources.let { (it.getXObject(it.xObjectNames.first()) as PDImageXObject).image }

    @Test
    fun contractsPrintEachDeviceInBnAndEnAndTheBlankFormAndLogEachPrint() {
        // The shop's default language is set to en. The blank form's log entry below records en,
        // while the device prints use the language that was tapped.
        db.document("shops/shop-1").update(mapOf("defaultContractLanguage" to "en"))
        db.document("customers/cust-1").update(mapOf("photoUrl" to store("photo.png", Color.RED), "signatureUrl" to store("signature.png", Color.BLUE)))
        rule.signIn("admin@shop.test", "admin123")
        open("Contracts")
        assertTrue(rule.seen("Abdul Karim (CID: cust-1) — Member 1") && rule.seen("Nasrin Begum (CID: cust-2) — Member 2"))

        rule.onAllNodes(hasText("বাংলা (BN)") and hasClickAction()).onFirst().performClick()
        val bn = spooled("Contract_1_Abdul_Karim.pdf")
        // A PDF file begins with the ASCII bytes %PDF.
        assertEquals("%PDF", String(bn.readBytes(), 0, 4, Charsets.US_ASCII))
        // Both pages are A4 in points, 595 by 842. The red photo is sampled at the centre of its
        // box, x 522 and y 75, at twice scale.
        Loader.loadPDF(bn).use { doc ->
            assertEquals(listOf(595f to 842f, 595f to 842f), doc.pages.map { it.mediaBox.width to it.mediaBox.height })
            // the photo box spans x 481..563, y 28..122 (points); the page image is drawn at twice that
            assertEquals(0xFF0000, pageImage(doc, 0).getRGB(2 * 522, 2 * 75) and 0xFFFFFF)
            // The blue signature appears somewhere on page 2. Every second pixel in each direction
            // is sampled to keep the scan short.
            val page2 = pageImage(doc, 1)
            assertTrue((0 until page2.height step 2).any { y -> (0 until page2.width step 2).any { x -> page2.getRGB(x, y) and 0xFFFFFF == 0x0000FF } })
        }
        // A second print of the same contract gets a _2 suffix instead of replacing the first
        // file.
        rule.onAllNodes(hasText("EN") and hasClickAction()).onFirst().performClick()
        spooled("Contract_1_Abdul_Karim_2.pdf")
        rule.onNodeWithText("Blank Form").performClick()
        assertEquals("%PDF", String(spooled("Contract_Blank.pdf").readBytes(), 0, 4, Charsets.US_ASCII))

        val logs = { db.collection("shops/shop-1/auditLogs").get().result.documents.map { it.getString("action") to it.getString("details") }.toSet() }
        // The audit entries are written asynchronously, so the test polls until three distinct
        // action and detail pairs exist.
        rule.waitUntil(10_000) { ShadowLooper.idleMainLooper(); logs().size == 3 }
        // The blank form logs null for the customer, device and member, and uses the shop's
        // default language.
        assertEquals(
            setOf(
                "Contract printed" to "customerId: cust-1, deviceId: dev-1, memberNo: 1, language: bn",
                "Contract printed" to "customerId: cust-1, deviceId: dev-1, memberNo: 1, language: en",
                "Blank contract form printed" to "customerId: null, deviceId: null, memberNo: null, language: en"
            ),
            logs()
        )
        open("Activity Log")
        assertTrue(rule.seen("Blank contract form printed") && rule.seen("Contract printed"))
    }

    @Test
    fun aSavedContractLoadsASignatureThatIsStoredOnlyAsAUrl() {
        // The id and a freshly stored blue signature URL are set on the loaded customer. The
        // signature then comes only from that URL.
        val customer = db.document("customers/cust-1").get().result.toObject(Customer::class.java)!!.copy(id = "cust-1", signatureUrl = store("signature.png", Color.BLUE))
        val shop = db.document("shops/shop-1").get().result.toObject(Shop::class.java)!!
        SaveContractAction(rule.activity, shop, customer, db.document("devices/dev-1").get().result.toObject(Device::class.java)!!, null).invoke()
        // Success is detected only from the toast text, whose tail after ": " is the saved file's
        // name.
        rule.waitUntil(60_000) { ShadowLooper.idleMainLooper(); ShadowToast.getTextOfLatestToast().orEmpty().startsWith("Saved to Downloads: ") }
        // That name is resolved under cacheDir/docs to open the generated PDF.
        val saved = File(rule.activity.cacheDir, "docs/" + ShadowToast.getTextOfLatestToast().substringAfter(": "))
        Loader.loadPDF(saved).use { doc ->
            val page1 = pageImage(doc, 0)
            // Pure blue on page 1 shows that the signature was fetched from its URL and drawn into
            // the contract.
            assertTrue((0 until page1.height step 2).any { y -> (0 until page1.width step 2).any { x -> page1.getRGB(x, y) and 0xFFFFFF == 0x0000FF } })
        }
    }

    @Test
    fun aShopWithNoDevicesShowsTheEmptyState() {
        // This account's shop has no devices, so Contracts shows the empty-state message.
        rule.signIn("both@shop.test", "both1234")
        open("Contracts")
        assertTrue(rule.seen("No active customer contracts enrolled."))
    }
}
