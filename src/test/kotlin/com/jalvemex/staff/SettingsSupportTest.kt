/*
 * Drives the shop settings screen and the support desk through the real MainActivity under
 * Robolectric, on a screen 320dp wide and 891dp tall. Results are checked by reading stored
 * documents back with doc and by reading the latest toast. StandInRule runs before the compose
 * rule, so the seed data is reset before the activity starts. Every test then signs in as the shop
 * admin and opens Settings in the @Before step. The helpers find a field by its label, scroll the
 * list to a label, open a drawer entry and press Save. Each click is followed by waitForIdle, so a
 * write has settled before the assertions read it.
 */
package com.jalvemex.staff

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasAnySibling
import com.google.firebase.firestore.FirebaseFirestore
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
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class SettingsSupportTest {
    /**
     * Order 0 runs before order 1, so the seed data and the update-check state are reset before
     * the compose rule launches MainActivity.
     */
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Matches an editable node whose text contains the label as a substring, so a label that
     * carries extra characters, such as "Phone *", still matches. onNode fails if more than one
     * field matches.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label, substring = true))

    private fun scrollTo(text: String) {
        // Scrolls the one scrollable container until a node containing the text is reached. Rows
        // below the visible area may not be in the semantics tree until they are scrolled to.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text, substring = true))
    }

    private fun open(screen: String) {
        rule.onNodeWithContentDescription("Menu").performClick()
        // When the label shows up more than once, the last match is the one clicked.
        rule.onAllNodesWithText(screen).onLast().performClick()
        rule.waitForIdle()
    }

    private fun save() {
        scrollTo("Save")
        // Picks the last "Save" for the same reason as in open, after scrolling it into reach.
        rule.onAllNodesWithText("Save").onLast().performClick()
        rule.waitForIdle()
    }

    @Before
    fun signInAsShopAdmin() {
        rule.signIn("admin@shop.test", "admin123")
        open("Settings")
    }

    @Test
    fun savesTheShopProfileAndRefusesBlankRequiredFields() {
        // The grace-months field gets non-numeric text. The saved value is 12 afterwards, so the
        // text "six" is not stored as a number.
        field("Shop Name").performTextReplacement("Rahim Telecom & Service")
        scrollTo("Surcharge Grace Months")
        field("Surcharge Grace Months").performTextReplacement("six")
        save()
        val shop = doc("shops/shop-1")
        assertEquals("Rahim Telecom & Service", shop["name"])
        // The stored number is compared through Number, so it passes whether it comes back as Int
        // or Long.
        assertEquals(12L, (shop["defaultSurchargeMonths"] as Number).toLong())

        scrollTo("Owner Name")
        // A single space counts as blank. The save is refused with the required-fields toast, and
        // the stored owner name keeps its seeded value.
        field("Owner Name").performTextReplacement(" ")
        save()
        assertEquals("Shop Name, Owner Name and Phone are required.", ShadowToast.getTextOfLatestToast())
        assertEquals("Rahim Uddin", doc("shops/shop-1")["ownerName"])
    }

    @Test
    fun aSaveNeedsOneSignatureLine() {
        scrollTo("Approval Signatures")
        // The ticked lines (Branch Manager, Approved By) are unticked; on a phone the third box of a
        // row sits past the edge, so each is toggled through its action.
        val ticked = rule.onAllNodes(isToggleable() and isOn() and hasAnySibling(hasText("Branch Manager")))
        // Exactly two lines start ticked. The loop below relies on that count.
        assertEquals(2, ticked.fetchSemanticsNodes().size)
        // ticked is queried again on each pass. Once the first line is unticked, it no longer
        // matches isOn, so index 0 then points at the remaining ticked line.
        repeat(2) { ticked[0].performSemanticsAction(SemanticsActions.OnClick); rule.waitForIdle() }
        save()
        assertEquals("Please select at least one approval signature line.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPhoneChangeAsksForThePasswordAndSavesOnlyWithTheRightOne() {
        // Changing the phone makes Save ask for the account password instead of writing at once.
        field("Phone *").performTextReplacement("01711999999")
        save()
        field("Account Password").performTextReplacement("wrong")
        rule.onNodeWithText("Confirm & Save").performClick()
        rule.waitForIdle()
        // With a wrong password, the stored phone keeps its old value.
        assertEquals("01711000001", doc("shops/shop-1")["phone"])

        // Save is pressed again before the second attempt, and the correct password then stores
        // the new phone.
        save()
        field("Account Password").performTextReplacement("admin123")
        rule.onNodeWithText("Confirm & Save").performClick()
        rule.waitForIdle()
        assertEquals("01711999999", doc("shops/shop-1")["phone"])
    }

    @Test
    fun uploadsAndDeletesTheLogoAndRefusesOneOverAMegabyte() {
        // pick writes a file of the given size, filled with the byte 7, into the cache directory.
        // It taps the load button and answers the pending picker request with that file's URI, as
        // if the user had chosen it.
        fun pick(bytes: Int) {
            val file = File(rule.activity.cacheDir, "logo-$bytes.png").apply { writeBytes(ByteArray(bytes) { 7 }) }
            scrollTo("লোড করুন")
            rule.onNodeWithText("লোড করুন").performClick()
            // nextStartedActivityForResult returns the intent the button launched, and
            // receiveResult delivers the reply to the activity's result handling.
            val request = shadowOf(rule.activity).nextStartedActivityForResult
            shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            rule.waitForIdle()
        }
        // 1,048,577 bytes is one byte over 1,048,576 (1 MiB), the smallest size the check refuses.
        pick(1_048_577)
        assertEquals("Logo file size must be less than 1MB", ShadowToast.getTextOfLatestToast())
        assertNull(doc("shops/shop-1")["logoUrl"])

        pick(2048)
        val url = doc("shops/shop-1")["logoUrl"] as String
        // The stored URL parses to a file path, and the uploaded logo exists at that path.
        assertTrue(File(Uri.parse(url).path!!).exists())
        // Deleting clears logoUrl (null and empty both pass) and removes the file at that same
        // path.
        rule.onNodeWithText("মুছে ফেলুন").performClick()
        rule.waitForIdle()
        assertTrue((doc("shops/shop-1")["logoUrl"] as String?).isNullOrEmpty())
        assertFalse(File(Uri.parse(url).path!!).exists())
    }

    @Test
    fun theAutoLockSwitchWritesAtOnceAndPrinterSetupOpensTheDialog() {
        scrollTo("Auto-Lock")
        // The switch is found through its sibling label. One click turns it off, and
        // autoLockEnabled is written with no Save.
        rule.onNode(isToggleable() and hasAnySibling(hasText("(Auto-Lock)", substring = true))).performClick()
        rule.waitForIdle()
        assertEquals(false, doc("shops/shop-1")["autoLockEnabled"])

        // The printer button opens a dialog that offers the 58mm paper width.
        rule.onNodeWithText("প্রিন্টার সেট করুন").performClick()
        rule.onNodeWithText("58mm").assertIsDisplayed()
    }

    @Test
    fun supportDeskOpensATicketAndRepliesInItsThread() {
        // The support desk lists a seeded ticket about a receipt printer.
        open("Support Desk")
        rule.onNodeWithText("Receipt printer").assertIsDisplayed()
        rule.onNodeWithContentDescription("New Ticket").performClick()
        // Submit is pressed once with empty fields. The later query finds exactly one ticket,
        // which shows that this first press created none.
        rule.onNodeWithText("Submit").performClick()
        field("Subject").performTextReplacement("Lock fails")
        field("Message").performTextReplacement("Phone 2 does not lock.")
        rule.onNodeWithText("High").performClick()
        rule.onNodeWithText("Submit").performClick()
        rule.waitForIdle()
        // The task's result is read directly, so the query has to be complete by this point.
        val tickets = FirebaseFirestore.getInstance().collection("supportTickets").whereEqualTo("subject", "Lock fails").get().result.documents
        assertEquals(1, tickets.size)
        assertEquals("open", tickets[0].data!!["status"])
        assertEquals("high", tickets[0].data!!["priority"])

        rule.onNodeWithText("Receipt printer").performClick()
        // A blank reply is sent first. Finding exactly one stored reply afterwards shows the blank
        // one was not saved.
        rule.onNode(hasSetTextAction()).performTextReplacement("  ")
        rule.onNodeWithContentDescription("Send").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("Which printer model?")
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitForIdle()
        val replies = doc("supportTickets/ticket-1")["replies"] as List<*>
        assertEquals(1, replies.size)
        rule.onNodeWithText("Which printer model?").assertIsDisplayed()
    }
}
