/*
 * Drives the device-enrollment wizard end to end through MainActivity, signed in as the admin
 * account before each test. Tests reach the wizard from the navigation drawer and fill it with
 * helpers that must run in order (clientAndJob, handset, planAndGuarantor, enroll), because each
 * one ends by pressing Next or Enroll on the step the next helper expects. Results are read back
 * from Firestore documents, the stored draft, PDF files spooled under the app's files directory,
 * intents and MediaStore inserts captured by Robolectric, and the last toast. ShadowImageCapture
 * is installed for the photo-capture test.
 */
package com.jalvemex.staff.ui.screens

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvemex.staff.MainActivity
import com.jalvemex.staff.StandInRule
import com.jalvemex.staff.doc
import com.jalvemex.staff.seen
import com.jalvemex.staff.shadows.ShadowImageCapture
import com.jalvemex.staff.signIn
import com.jalvemex.staff.util.EnrollmentDraftManager
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowImageCapture::class])
class EnrollmentScreenTest {
    /**
     * JUnit treats lower orders as outer rules, so StandInRule is in effect before the compose
     * rule launches MainActivity and until after it finishes.
     */
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The IMEI every successful enrollment here uses; enroll() finds the new device by it.
     */
    private val imei = "490154203237518"

    @Before
    fun signIn() = rule.signIn("admin@shop.test", "admin123")

    /**
     * Matches a selectable node showing the label but skips any node whose content description is
     * also that label, so only the drawer entry is clicked; waitForIdle lets the new screen
     * compose before the next lookup.
     */
    private fun drawer(label: String) {
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNode(hasText(label) and isSelectable() and !hasContentDescription(label)).performScrollTo().performClick()
        rule.waitForIdle()
    }

    /**
     * Scrolls the first scrollable container until a node with the label exists, because wizard
     * fields off screen are not yet in the semantics tree; substring lets long labels be matched
     * by part of their text.
     */
    private fun field(label: String, substring: Boolean = false): SemanticsNodeInteraction {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label, substring))
        return rule.onNodeWithText(label, substring)
    }

    /**
     * Clearing first makes retyping replace the old value instead of appending to it, as when the
     * IMEI is corrected after the Luhn failure.
     */
    private fun type(label: String, text: String) = field(label).apply { performTextClearance(); performTextInput(text) }
    private fun click(text: String, substring: Boolean = false) = field(text, substring).performClick().also { rule.waitForIdle() }
    /**
     * Unlike click, this does not scroll; it is used for buttons such as Next, Cancel and Enroll
     * that are found without scrolling.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performClick().also { rule.waitForIdle() }
    private fun next() = tap("Next")
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Polls for up to 20 seconds and drains the main looper on each poll, so posted callbacks and
     * pending writes can finish before the condition is checked again.
     */
    private fun settle(done: () -> Boolean) = rule.waitUntil(20_000) { ShadowLooper.idleMainLooper(); done() }
    private fun docs(path: String) = FirebaseFirestore.getInstance().collection(path).get().result.documents.map { it.data!! }
    /**
     * Returns only once the file exists, so callers can read its bytes straight away.
     */
    private fun spooled(name: String) = File(rule.activity.filesDir, "print-spool/$name").also { f -> settle { f.isFile } }
    /**
     * Compares the first four bytes with the PDF header; an array shorter than four bytes throws
     * instead of returning false.
     */
    private fun isPdf(bytes: ByteArray) = String(bytes, 0, 4, Charsets.US_ASCII) == "%PDF"

    /**
     * Scrolls to the witnesses section first so the signature label is on screen. It then draws
     * one stroke from 40dp right of and 40dp below the label's bottom-left corner to 200dp right
     * and 120dp below it, a 160 by 80dp line. The last Confirm node is pressed because more than
     * one can be present.
     */
    private fun sign(label: String) {
        field("Witnesses (স্বাক্ষীগণ)")
        val box = field(label).getUnclippedBoundsInRoot()
        rule.onRoot().performTouchInput {
            swipe(Offset((box.left + 40.dp).toPx(), (box.bottom + 40.dp).toPx()), Offset((box.left + 200.dp).toPx(), (box.bottom + 120.dp).toPx()))
        }
        rule.onAllNodesWithText("Confirm").onLast().performClick()
    }

    /**
     * Fills every required client field and advances, then picks the business occupation with a
     * designation and advances again to the handset step.
     */
    private fun clientAndJob() {
        type("Customer Full Name (গ্রাহকের নাম) *", "Nasir Ahmed")
        type("Father's / Husband's Name (পিতা/স্বামীর নাম) *", "Jamal Ahmed")
        type("Mobile Number (মোবাইল নং) *", "+8801811222333")
        type("National ID (NID / জন্ম সনদ) *", "1985123456789")
        type("Village / Area (গ্রাম/ইউনিট) *", "Kazipara")
        type("Thana (থানা) *", "Mirpur")
        type("District (জেলা) *", "Dhaka")
        next()
        click("ব্যবসায়ী (Business)")
        type("Work Designation (পদবী)", "Owner")
        next()
    }

    /**
     * Takes the IMEI as a parameter so a test can supply one that must fail validation.
     */
    private fun handset(imei1: String) {
        click("Xiaomi")
        type("Model Name *", "Redmi 13")
        type("IMEI 1 *", imei1)
        type("Total Contract Price (৳) *", "24000")
        next()
    }

    /**
     * afterSigning runs on the guarantor step after the signature and before that step's Next;
     * this is where extra photos such as the NID front are taken.
     */
    private fun planAndGuarantor(afterSigning: () -> Unit = {}) {
        type("Down Payment (৳)", "6000")
        type("First Due Date (প্রদানের দিন) *", "2025-02-01")
        next()
        type("১. Witness 1 Name", "Selim")
        type("Witness 1 Mobile", "01700000001")
        sign("Customer Digital Signature (গ্রাহকের স্বাক্ষর) *")
        afterSigning()
        next()
    }

    /**
     * Ticks the confirmation that Enroll needs. single() fails if no device or several devices
     * carry the IMEI, so exactly one enrollment must have been written.
     */
    private fun enroll(): DocumentSnapshot {
        click("I confirm that customer identity", substring = true)
        tap("Enroll")
        settle { rule.seen("Enrollment Successful") }
        return FirebaseFirestore.getInstance().collection("devices").whereEqualTo("imei1", imei).get().result.documents.single()
    }

    /**
     * Capture can appear only once the camera view is ready, so each poll presses it if present
     * and stops as soon as Use Photo shows.
     */
    private fun capture(opener: String) {
        click(opener, substring = true)
        settle {
            if (rule.onAllNodesWithText("Capture").fetchSemanticsNodes().isNotEmpty()) rule.onNodeWithText("Capture").performClick()
            rule.onAllNodesWithText("Use Photo").fetchSemanticsNodes().isNotEmpty()
        }
        tap("Use Photo")
    }

    @Test
    fun enrollsAFinancedPhoneThroughTheSixStepsRefusingBadInputAndClearsTheDraft() {
        drawer("Enroll Device")
        // Next on an empty first step must be refused with the name error.
        next()
        assertEquals("Customer full name is required", toast())
        type("Customer Full Name (গ্রাহকের নাম) *", "Nasir Ahmed")
        // Cancelling with a name typed saves a draft that the reopened wizard restores;
        // clientAndJob then retypes every field anyway.
        tap("Cancel")
        drawer("Enroll Device")
        clientAndJob()
        // handset presses Next, so the Luhn failure leaves the wizard on the handset step for the
        // corrected IMEI.
        handset("490154203237519")
        assertEquals("IMEI 1 failed Luhn algorithm checksum validation", toast())
        type("IMEI 1 *", imei)
        next()
        planAndGuarantor()
        // On the review step, Enroll stays disabled until enroll() ticks the confirmation.
        rule.onNodeWithText("Enroll").assertIsNotEnabled()
        val device = enroll().data!!

        rule.onNodeWithText("Member No: 5").assertExists()
        // A successful enrollment deletes the stored draft.
        assertNull(EnrollmentDraftManager.loadDraft(rule.activity))
        assertEquals(2L, doc("shops/shop-1")["availableSlots"])
        assertEquals(listOf("Xiaomi", "Redmi 13", 18000.0, 3000.0), listOf(device["brand"], device["model"], device["remainingAmount"], device["monthlyInstallment"]).map { if (it is Number) it.toDouble() else it })
        val customer = doc("customers/${device["customerId"]}")
        @Suppress("UNCHECKED_CAST") val witness = (customer["witnesses"] as List<Map<String, Any>>).single()
        // memberNo must match the "Member No: 5" shown in the success dialog.
        assertEquals(listOf("Nasir Ahmed", "Owner", "01700000001", 5L), listOf(customer["name"], customer["workDesignation"], witness["phone"], customer["memberNo"]))
    }

    @Test
    fun cancelSavesADraftThatReopensWithTheBannerUntilCleared() {
        drawer("Enroll Device")
        type("Customer Full Name (গ্রাহকের নাম) *", "Nasir Ahmed")
        tap("Cancel")
        // Dashboard content confirms that Cancel left the wizard.
        assertTrue(rule.seen("Fleet Status"))

        drawer("Enroll Device")
        assertTrue(rule.seen("Draft restored automatically"))
        field("Nasir Ahmed").assertExists()
        tap("Clear")
        // Clear removes both the banner and the restored name.
        assertFalse(rule.seen("Draft restored automatically"))
        rule.onNodeWithText("Nasir Ahmed").assertDoesNotExist()

        drawer("Dashboard")
        drawer("Enroll Device")
        // Leaving and coming back shows no banner, so Clear deleted the saved draft and not only
        // the banner.
        assertFalse(rule.seen("Draft restored automatically"))
    }

    @Test
    fun pickingAnExistingCustomerFillsTheForm() {
        drawer("Enroll Device")
        val search = "Search Existing Customer — Active or Previous (Name / Mobile / NID / Member / Book No.)"
        // A lower-case name fragment here, and a full NID below, each find the customer; picking a
        // result copies their name, mobile and NID into the form.
        type(search, "nasrin")
        tap("[Active] Nasrin Begum #2")
        listOf("Nasrin Begum", "01712345672", "1988123456780").forEach { field(it).assertExists() }

        type(search, "1995123456781")
        tap("[Active] Jamal Hossain #3")
        listOf("Jamal Hossain", "01712345673").forEach { field(it).assertExists() }
    }

    @Test
    fun handsetIsFilledFromStockInTheWizardAndFromTheStockScreen() {
        drawer("Enroll Device")
        clientAndJob()
        click("Select from Stock")
        tap("Xiaomi Redmi Note 13 256GB Black")
        // Picking a stock item fills model, IMEI 1 and price.
        listOf("Redmi Note 13", "356938035643858", "26500").forEach { field(it).assertExists() }

        drawer("Stock")
        // The ancestor must contain one stock item's text but not the other's, which narrows the
        // Enroll button to that single card rather than the list that holds both.
        rule.onNode(hasText("Enroll") and hasAnyAncestor(hasAnyDescendant(hasText("Samsung Galaxy A25")) and !hasAnyDescendant(hasText("Xiaomi Redmi Note 13"))))
            .performScrollTo().performClick()
        rule.waitForIdle()
        clientAndJob()
        listOf("Galaxy A25", "356938035643841", "24000").forEach { field(it).assertExists() }

        // going elsewhere (the dashboard, then its queue to Installments) drops the preselected handset
        drawer("Dashboard")
        // Dashboard items sit in a lazy list, so the first Action entry is scrolled into the tree
        // before it is clicked.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Action"))
        rule.onAllNodesWithText("Action").onFirst().performClick()
        drawer("Enroll Device")
        clientAndJob()
        field("IMEI 1 *")
        // The IMEI taken from stock no longer appears.
        assertTrue(rule.onAllNodesWithText("356938035643841").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun capturedPhotoAndNidAndTheDrawnSignatureAreUploadedOnEnroll() {
        // Granted before the wizard opens so capture does not stop at a permission request.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        drawer("Enroll Device")
        capture("Take Photo")
        // The Retake label confirms a photo was accepted.
        rule.onNodeWithText("Retake Photo", substring = true).assertExists()
        clientAndJob()
        handset(imei)
        planAndGuarantor { capture("NID Front Photo") }
        val customer = doc("customers/${enroll().getString("customerId")}")

        // Each stored URL is a local file URI, and its first byte must equal the expected format
        // marker: the two photos share one marker, and the drawn signature has another.
        for ((field, magic) in listOf("photoUrl" to 0xFF, "nidFrontUrl" to 0xFF, "signatureUrl" to 0x89)) {
            val stored = File(Uri.parse(customer[field] as String).path!!)
            assertEquals(field, magic, stored.readBytes()[0].toInt() and 0xFF)
        }
        // Only the NID front was captured, so no back image is stored.
        assertEquals(null, customer["nidBackUrl"])
    }

    @Test
    fun printPreviewFromTheReviewStepSpoolsTheContract() {
        drawer("Enroll Device")
        clientAndJob()
        handset(imei)
        planAndGuarantor()
        click("Print Preview (চুক্তিপত্র প্রিভিউ)")
        // The file name is Contract_ followed by the member number and the customer name, with
        // spaces turned into underscores.
        assertTrue(isPdf(spooled("Contract_5_Nasir_Ahmed.pdf").readBytes()))
    }

    @Test
    fun successDialogPrintsSharesAndSavesTheContractLoggingEach() {
        drawer("Enroll Device")
        clientAndJob()
        handset(imei)
        planAndGuarantor()
        val deviceId = enroll().id

        tap("Print BN")
        assertTrue(isPdf(spooled("Contract_5_Nasir_Ahmed.pdf").readBytes()))
        tap("Print EN")
        // A second print of the same contract is spooled under a _2 suffix.
        assertTrue(isPdf(spooled("Contract_5_Nasir_Ahmed_2.pdf").readBytes()))
        tap("Share BN")
        settle { shadowOf(rule.activity).peekNextStartedActivity() != null }
        // Share sends a chooser whose wrapped intent carries the PDF as a content URI under the
        // app's FileProvider authority.
        val shared = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(listOf("application/pdf", "${rule.activity.packageName}.fileprovider"), listOf(shared.type, uri.authority))
        val resolver = shadowOf(rule.activity.contentResolver)
        // The stream is registered for row 1 of Downloads before saving, so the bytes the app
        // writes after its insert land in this buffer.
        val download = ByteArrayOutputStream().also { resolver.registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), it) }
        tap("Save BN")
        settle { rule.seen("Open") }
        // Exactly one MediaStore insert must have happened.
        val saved = resolver.insertStatements.single().contentValues
        assertEquals(listOf("application/pdf", "Download"), listOf(saved.getAsString(MediaStore.MediaColumns.MIME_TYPE), saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)))
        assertTrue(isPdf(download.toByteArray()))
        assertEquals("Saved to Downloads: ${saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)}", toast())
        assertTrue(saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("Contract_5_Nasir_Ahmed_"))
        tap("Open")
        assertEquals(Intent.ACTION_VIEW to "application/pdf", shadowOf(rule.activity).nextStartedActivity.let { it.action to it.type })

        // Print BN, Print EN, Share BN and Save BN each log one entry, so the test waits for four;
        // sorting the languages gives bn, bn, bn, en whatever order the writes arrive in.
        settle { docs("shops/shop-1/auditLogs").count { it["action"] == "Contract printed" } == 4 }
        val details = docs("shops/shop-1/auditLogs").filter { it["action"] == "Contract printed" }.map { it["details"].toString() }
        assertEquals(listOf("bn", "bn", "bn", "en"), details.map { it.substringAfter("language: ") }.sorted())
        assertTrue(details.all { "deviceId: $deviceId, memberNo: 5" in it })
    }
}
