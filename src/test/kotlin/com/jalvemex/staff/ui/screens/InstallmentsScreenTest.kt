/*
 * Drives the Installments screen through MainActivity on a narrow w320dp by h891dp screen, signing
 * in as admin and opening the screen before each test. Each test finds a customer's card, acts
 * through its Command Deck tiles or the control sheet opened by tapping the name, and then checks
 * the Firestore device document, the shop's cashbook, payments or audit-log collections, the
 * toast, or the intent Robolectric recorded. The same labels repeat across cards, so helpers scope
 * lookups to one card with inCard and to open dialogs with isDialog. Tests read the seeded devices
 * dev-1 to dev-4 by id.
 */
package com.jalvemex.staff.ui.screens

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvemex.staff.MainActivity
import com.jalvemex.staff.StandInRule
import com.jalvemex.staff.clipboardText
import com.jalvemex.staff.doc
import com.jalvemex.staff.signIn
import com.jalvemex.staff.viewmodel.ShopViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class InstallmentsScreenTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun openInstallments() {
        compose.signIn("admin@shop.test", "admin123")
        compose.onNodeWithContentDescription("Installments").performClick()
        compose.waitForIdle()
    }

    private fun device(id: String) = doc("devices/$id")
    private fun docs(path: String) = FirebaseFirestore.getInstance().collection(path).get().result.documents.map { it.data!! }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Matches a node inside the clickable card that contains the name; it is used with the
     * unmerged tree, where the card's children keep their own semantics nodes.
     */
    private fun inCard(name: String) = hasAnyAncestor(hasClickAction() and hasAnyDescendant(hasText(name)))
    /**
     * performScrollTo throws for a node outside any scrollable container, so runCatching lets such
     * nodes be clicked where they are.
     */
    private fun click(matcher: SemanticsMatcher) = compose.onNode(matcher, useUnmergedTree = true).apply { runCatching { performScrollTo() } }.performClick().also { compose.waitForIdle() }
    /**
     * Opens the card's deck only when its Hide Deck button is absent, so an already open deck is
     * not toggled shut before the tile is pressed.
     */
    private fun tile(name: String, label: String) {
        if (compose.onAllNodes(hasText("Hide Deck") and inCard(name), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()) click(hasText("Command Deck") and inCard(name))
        click(hasText(label) and inCard(name))
    }
    private fun dialogButton(label: String) = click(hasText(label) and hasAnyAncestor(isDialog()))
    /**
     * Replaces the whole text of the only editable node, so the dialog must hold exactly one text
     * field.
     */
    private fun type(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)
    private fun started(): Intent = shadowOf(compose.activity).nextStartedActivity
    /**
     * Shifts today by offset days and then by months, and formats it as yyyy-MM-dd; for example,
     * day(0, 1) is the same day next month and day(-12) is twelve days ago.
     */
    private fun day(offset: Int, months: Int = 0) = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset); add(Calendar.MONTH, months) }.time)

    @Test
    fun listShowsTheDevicesWithOneDeckOpenAndContactsTheCustomer() {
        listOf("Abdul Karim", "Nasrin Begum", "Jamal Hossain", "Farhana Islam").forEach { compose.onNodeWithText(it).assertExists() }
        click(hasText("Command Deck") and inCard("Nasrin Begum"))
        click(hasText("Command Deck") and inCard("Abdul Karim"))
        // Opening a second deck closed the first, so at most one deck is open.
        assertEquals(1, compose.onAllNodes(hasText("Hide Deck"), useUnmergedTree = true).fetchSemanticsNodes().size)
        compose.onNode(hasText("Hide Deck") and inCard("Abdul Karim"), useUnmergedTree = true).assertExists()

        click(hasContentDescription("Call") and inCard("Abdul Karim"))
        // started() takes recorded intents in order, so each check reads the intent from the click
        // just before it.
        started().let { assertEquals(Intent.ACTION_DIAL to "tel:01712345671", it.action to it.dataString) }
        click(hasContentDescription("SMS") and inCard("Abdul Karim"))
        started().let { assertEquals(Intent.ACTION_SENDTO to "smsto:01712345671", it.action to it.dataString) }
        click(hasContentDescription("Share") and inCard("Abdul Karim"))
        val shared = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // Share goes through a chooser whose wrapped intent holds the text.
        assertEquals("Rahim Telecom: Abdul Karim - dev-1", shared.getStringExtra(Intent.EXTRA_TEXT))
        // A missing locked field counts as unlocked.
        assertEquals(false, device("dev-1")["locked"] ?: false)
    }

    @Test
    fun paymentUpdatesTheDeviceAndCashbookAndRefusesBadAmounts() {
        tile("Jamal Hossain", "Record Payment")
        // Empty, zero and non-numeric amounts each leave Record Payment disabled.
        listOf("", "0", "abc").forEach { type(it); compose.onNode(hasText("Record Payment") and hasAnyAncestor(isDialog())).assertIsNotEnabled() }
        type("2500")
        dialogButton("Record Payment")

        val d = device("dev-3")
        // The 2500 payment brings paid to 9000 and remaining to 10000, so before it the device
        // held 6500 paid and 12500 remaining. The next due date moves to one month from today, and
        // the last payment date becomes today.
        assertEquals(listOf(9000.0, 10000.0, day(0, 1), day(0), "active"), listOf(d["paidAmount"], d["remainingAmount"], d["nextDueDate"], d["lastPaymentDate"], d["status"]).map { if (it is Number) it.toDouble() else it })
        assertTrue(docs("shops/shop-1/cashbook").any { it["type"] == "in" && (it["amount"] as Number).toDouble() == 2500.0 })
        assertEquals("Payment recorded", toast())
        // Only one payment document exists: the one just recorded.
        assertEquals(1, FirebaseFirestore.getInstance().collection("shops/shop-1/payments").get().result.documents.size)
        compose.onNodeWithText("Balance: ৳10,000", substring = true).assertExists()

        click(hasText("Jamal Hossain"))
        // Tapping the name opens the control sheet, whose Print Receipt spools a PDF named after
        // the customer.
        click(hasText("Print Receipt"))
        assertTrue(File(compose.activity.filesDir, "print-spool/Payment_Receipt_Jamal_Hossain.pdf").exists())
    }

    @Test
    fun lockWithReasonLocksTheDeviceAndLogsIt() {
        tile("Jamal Hossain", "Lock")
        type("Missed two installments")
        dialogButton("Confirm Lock")

        val d = device("dev-3")
        // locked and lockReason are written together, and the audit-log details repeat the reason.
        assertEquals(true to "Missed two installments", d["locked"] to d["lockReason"])
        assertNotNull(d["lockedAt"])
        assertTrue(docs("shops/shop-1/auditLogs").any { it["action"] == "Device locked" && it["details"] == "deviceId: dev-3, reason: Missed two installments" })
        compose.onNode(hasText("LOCKED") and inCard("Jamal Hossain"), useUnmergedTree = true).assertExists()
        assertEquals("Device locked", toast())
    }

    @Test
    fun unlockReleasesTheLock() {
        tile("Nasrin Begum", "Unlock")
        assertEquals(false, device("dev-2")["locked"])
        // Once unlocked, dev-2 is shown as OVERDUE.
        compose.onNode(hasText("OVERDUE") and inCard("Nasrin Begum"), useUnmergedTree = true).assertExists()
        assertEquals("Device unlocked", toast())
    }

    @Test
    fun offlineCodeShowsTheDevicesCodeCountsDownAndCopies() {
        click(hasText("Abdul Karim"))
        // With auto-advance stopped, the countdown moves only by the amounts below; the 100 ms
        // step lets the dialog compose.
        compose.mainClock.autoAdvance = false
        click(hasText("Offline Code"))
        compose.mainClock.advanceTimeBy(100)
        val code = device("dev-1")["unlockCode"] as String
        compose.onNodeWithText(code).assertExists()
        compose.onNodeWithText("Expires in 15:00").assertExists()
        compose.mainClock.advanceTimeBy(61_000)
        // 61 seconds taken off 15:00 leaves 13:59.
        compose.onNodeWithText("Expires in 13:59").assertExists()
        // Restored before the remaining clicks, which wait for idle.
        compose.mainClock.autoAdvance = true
        dialogButton("Copy Code")
        assertEquals(code, compose.clipboardText())
        dialogButton("Done")
        compose.onNodeWithText(code).assertDoesNotExist()
    }

    @Test
    fun offlineSmsCommandOpensTheSmsApp() {
        tile("Nasrin Begum", "Offline SMS")
        // The newest entry in smsCommands is the command just issued.
        @Suppress("UNCHECKED_CAST") val command = (device("dev-2")["smsCommands"] as List<Map<String, Any?>>).last()["command"] as String
        // The command starts with the lock prefix and the handset's IMEI, and ends with the
        // device's unlock code.
        assertTrue(command.startsWith("JMX LOCK 356938035643817 ") && command.endsWith(device("dev-2")["unlockCode"] as String))
        compose.onNodeWithText(command).assertExists()
        dialogButton("Open SMS App")
        started().let {
            assertEquals("smsto:01712345672", it.dataString)
            assertEquals(command, it.getStringExtra("sms_body"))
        }
    }

    @Test
    fun setupQrShowsThePayloadAndRegenerates() {
        tile("Abdul Karim", "Setup QR")
        val token = device("dev-1")["setupToken"] as String
        // The payload lives in the ShopViewModel state held by the activity and must embed the
        // stored setup token.
        assertTrue(ViewModelProvider(compose.activity)[ShopViewModel::class.java].uiState.value.setupQrPayload!!.contains(token))
        compose.onNodeWithText("Customer Phone Setup Guide").assertExists()
        dialogButton("Regenerate QR")
        assertNotEquals(token, device("dev-1")["setupToken"])
        dialogButton("Share QR")
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        dialogButton("Send Setup Guide")
        assertTrue(started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("device dev-1"))
    }

    @Test
    fun locationShowsTheLastFixOpensMapsAndRefreshes() {
        // Written straight to Firestore, then waitForIdle gives the screen time to receive it
        // before the dialog opens.
        FirebaseFirestore.getInstance().collection("devices").document("dev-4").update(mapOf("latitude" to 23.8069, "longitude" to 90.3687, "locationAccuracy" to 12.9))
        compose.waitForIdle()
        tile("Farhana Islam", "Locate")
        compose.onNodeWithText("Coordinates: 23.80690, 90.36870").assertExists()
        // 12.9 is shown as ~12, so the fraction is dropped rather than rounded; coordinates are
        // shown with five decimals.
        compose.onNodeWithText("Accuracy: ~12m").assertExists()
        dialogButton("Open Maps")
        assertEquals("geo:23.8069,90.3687?q=23.8069,90.3687", started().dataString)
        dialogButton("Refresh & Close")
        // Refresh & Close stamps a locate request and closes the dialog.
        assertNotNull(device("dev-4")["locateRequestedAt"])
        compose.onNodeWithText("Device Location").assertDoesNotExist()
    }

    @Test
    fun repairModeStartsFor48Hours() {
        tile("Jamal Hossain", "Repair")
        type("Screen replacement")
        dialogButton("🛠 Enable Repair Mode")
        @Suppress("UNCHECKED_CAST") val mode = device("dev-3")["repairMode"] as Map<String, Any?>
        assertEquals(listOf(true, "Screen replacement"), listOf(mode["isActive"], mode["reason"]))
        // expiresAt minus initiatedAt must be 48 × 3,600,000 = 172,800,000 ms.
        assertEquals(48 * 3_600_000L, (mode["expiresAt"] as Number).toLong() - (mode["initiatedAt"] as Number).toLong())
        compose.onNode(hasText("Active") and inCard("Jamal Hossain"), useUnmergedTree = true).assertExists()
    }

    @Test
    fun releaseHandsTheDeviceOverAndDisablesPayAndRepair() {
        click(hasText("Farhana Islam"))
        click(hasText("Release Device to Customer"))
        dialogButton("Release")
        val d = device("dev-4")
        // status and isReleased change together.
        assertEquals(listOf("released", true), listOf(d["status"], d["isReleased"]))
        compose.onNodeWithText("Verify Device Owner Lock").assertExists()
        // After release, payment is disabled and repair mode is reported as disabled.
        compose.onNodeWithText("Record Installment Payment").assertIsNotEnabled()
        compose.onNodeWithText("Repair mode disabled after release").assertExists()
    }

    @Test
    fun reminderIsRequestedFromThePhone() {
        tile("Abdul Karim", "Reminder")
        assertNotNull(device("dev-1")["reminderRequestedAt"])
        assertEquals("Payment reminder sent to Abdul Karim", toast())
    }

    @Test
    fun controlSheetShowsTheAccountAndOpensPayment() {
        click(hasText("Abdul Karim"))
        // Scoped to the dialog, the control sheet shows the monthly amount, a due date twelve days
        // ago, and the paid and balance amounts.
        listOf("Monthly: ৳3,000", "Due: ${day(-12)}", "Paid: ৳6,000", "Balance: ৳15,000").forEach {
            compose.onNode(hasText(it) and hasAnyAncestor(isDialog()), useUnmergedTree = true).assertExists()
        }
        compose.onNodeWithText("Record Installment Payment").assertIsEnabled()
        click(hasText("Record Installment Payment"))
        compose.onNodeWithText("Installment Payment").assertExists()
        // Opening the payment dialog alone writes nothing, so paidAmount stays 6000.
        assertEquals(6000.0, (device("dev-1")["paidAmount"] as Number).toDouble(), 0.0)
    }
}
