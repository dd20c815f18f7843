package com.jalvemex.staff.ui.screens

import android.app.Application
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.jalvemex.staff.StandInRule
import com.jalvemex.staff.viewmodel.ShopViewModel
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DigitalContractsScreenTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db get() = FirebaseFirestore.getInstance()

    private fun open(email: String = "admin@shop.test", password: String = "admin123", shopId: String = "shop-1"): ShopViewModel {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
        val vm = ShopViewModel().apply { initShop(shopId) }
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { DigitalContractsScreen(vm.uiState.collectAsState().value, vm::logContractPrinted) }
        }
        rule.waitForIdle()
        return vm
    }

    private fun spooled(name: String): File {
        val file = File(app.filesDir, "print-spool/$name")
        rule.waitUntil(60_000) { ShadowLooper.idleMainLooper(); file.isFile }
        return file
    }

    private fun lastLog(vm: ShopViewModel) = vm.uiState.value.auditLogs.first().let { it.action to it.details }

    @Test
    fun bnPrintSpoolsTheTwoPageA4ContractAndLogsIt() {
        val vm = open()
        rule.onAllNodesWithText("বাংলা (BN)")[0].performClick()

        val pdf = spooled("Contract_1_Abdul_Karim.pdf")
        assertEquals("%PDF", String(pdf.readBytes(), 0, 4, Charsets.US_ASCII))
        Loader.loadPDF(pdf).use { doc ->
            assertEquals(listOf(595f to 842f, 595f to 842f), doc.pages.map { it.mediaBox.width to it.mediaBox.height })
        }
        rule.waitUntil { ShadowLooper.idleMainLooper(); vm.uiState.value.auditLogs.isNotEmpty() }
        assertEquals("Contract printed" to "customerId: cust-1, deviceId: dev-1, memberNo: 1, language: bn", lastLog(vm))
    }

    @Test
    fun blankFormPrintsInTheShopsDefaultLanguage() {
        db.document("shops/shop-1").update(mapOf("defaultContractLanguage" to "en"))
        val vm = open()
        rule.onNodeWithText("Blank Form").performClick()

        assertEquals("%PDF", String(spooled("Contract_Blank.pdf").readBytes(), 0, 4, Charsets.US_ASCII))
        rule.waitUntil { ShadowLooper.idleMainLooper(); vm.uiState.value.auditLogs.isNotEmpty() }
        assertEquals("Blank contract form printed" to "customerId: null, deviceId: null, memberNo: null, language: en", lastLog(vm))
    }

    private fun store(name: String, color: Int): String {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val ref = FirebaseStorage.getInstance().reference.child("shops/shop-1/customers/cust-1/$name")
        return ref.putBytes(png).result.downloadUrl.result.toString()
    }

    private fun pageImage(doc: PDDocument, page: Int) =
        doc.getPage(page).resources.let { (it.getXObject(it.xObjectNames.first()) as PDImageXObject).image }

    @Test
    fun reprintDrawsTheCustomersStoredPhotoAndSignature() {
        db.document("customers/cust-1").update(mapOf("photoUrl" to store("photo.png", Color.RED), "signatureUrl" to store("signature.png", Color.BLUE)))
        open()
        rule.onAllNodesWithText("EN")[0].performClick()

        Loader.loadPDF(spooled("Contract_1_Abdul_Karim.pdf")).use { doc ->
            // the photo box spans x 481..563, y 28..122 (points); the page image is drawn at twice that
            assertEquals(0xFF0000, pageImage(doc, 0).getRGB(2 * 522, 2 * 75) and 0xFFFFFF)
            val page2 = pageImage(doc, 1)
            assertTrue((0 until page2.height step 2).any { y -> (0 until page2.width step 2).any { x -> page2.getRGB(x, y) and 0xFFFFFF == 0x0000FF } })
        }
    }

    @Test
    fun aShopWithNoDevicesShowsTheEmptyState() {
        open("both@shop.test", "both1234", "shop-2")
        rule.onNodeWithText("No active customer contracts enrolled.").assertExists()
    }
}
