/*
 * Exercises the collections queue as the shop admin. It covers the per-lateness bucket counts,
 * filtering by bucket, and the call, WhatsApp, lock, unlock, code and promise-to-pay actions on an
 * account. Results are checked through started intents, stored device documents, toasts and audit
 * log entries. The helpers click the first clickable match and then wait for idle, so any write a
 * click starts has settled before the next step reads it.
 */
package com.jalvemex.staff.ui.screens

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvemex.staff.MainActivity
import com.jalvemex.staff.StandInRule
import com.jalvemex.staff.doc
import com.jalvemex.staff.signIn
import org.junit.Assert.assertEquals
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
class CollectionsQueueScreenTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private val db get() = FirebaseFirestore.getInstance()

    @Before
    fun signInAndOpenCollections() {
        compose.signIn("admin@shop.test", "admin123")
        open("Collections")
    }

    /**
     * Opens the drawer first, then clicks the entry; also keeps that order while returning the
     * first click's result.
     */
    private fun open(item: String) = click(hasContentDescription("Menu")).also { click(hasText(item)) }
    /**
     * hasClickAction keeps only clickable nodes, so a label repeated as plain text is not picked.
     */
    private fun click(m: SemanticsMatcher) = compose.onAllNodes(m and hasClickAction()).onFirst().performClick().also { compose.waitForIdle() }
    /**
     * Returns a boolean instead of asserting, so the same helper can check both presence and
     * absence.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Takes the most recent activity start off the shadow's queue, so each call sees the intent
     * from the click just before it.
     */
    private fun started(): Intent = shadowOf(compose.activity).nextStartedActivity

    @Test
    fun queueIsBucketedByDaysLateAndEachAccountCanBeCalledRemindedLockedAndUnlocked() {
        // The three seeded accounts fall into three buckets: one due today, one 8-15 days late and
        // one more than 15 days late. The 1-3 and 4-7 buckets stay empty. The label is also passed
        // as the failure message, so a failure names the bucket.
        listOf("All (3)", "Due Today (1)", "1-3 Days (0)", "4-7 Days (0)", "8-15 Days (1)", "15+ Days (1)").forEach { assertTrue(it, shown(it)) }
        click(hasText("15+ Days (1)"))
        assertTrue(shown("Nasrin Begum") && !shown("Abdul Karim") && !shown("Farhana Islam"))
        click(hasContentDescription("Call"))
        assertEquals("tel:01712345672", started().data.toString())
        click(hasContentDescription("WhatsApp"))
        val reminder = started().data.toString()
        // The wa.me link puts 88 in front of the local number. The form-encoded message, with +
        // for spaces, states that the account is 25 days overdue.
        assertTrue(reminder, reminder.startsWith("https://wa.me/8801712345672?text=") && reminder.contains("25+days+overdue"))
        click(hasText("Unlock"))
        assertEquals(false, doc("devices/dev-2")["locked"])
        click(hasText("8-15 Days (1)"))
        click(hasText("Lock"))
        // Locking from the queue stores locked = true together with a fixed overdue reason.
        assertEquals(listOf(true, "Overdue installment payment"), doc("devices/dev-1").let { listOf(it["locked"], it["lockReason"]) })
    }

    @Test
    fun unlockCodeShowsOnceInItsDialog() {
        click(hasText("Due Today (1)"))
        click(hasText("Code"))
        val code = doc("devices/dev-3")["unlockCode"] as String
        // The code appears in exactly one node, inside the dialog, and no toast repeats it.
        assertEquals(1, compose.onAllNodes(hasText(code, substring = true)).fetchSemanticsNodes().size)
        assertTrue(shown("Offline One-Time Unlock Code") && ShadowToast.shownToastCount() == 0)
    }

    @Test
    fun promiseToPayIsSavedToTheActivityLog() {
        click(hasText("8-15 Days (1)"))
        click(hasText("Promise to Pay"))
        compose.onNode(hasSetTextAction() and hasText("Promised Payment Date (YYYY-MM-DD)")).performTextReplacement("2030-01-15")
        // The match is limited to nodes inside a dialog, so a "Save Note" elsewhere on screen is
        // not clicked.
        click(hasText("Save Note") and hasAnyAncestor(isDialog()))
        assertEquals("Promise to pay recorded.", ShadowToast.getTextOfLatestToast())
        // single fails unless exactly one promise-to-pay entry exists.
        val log = db.collection("shops/shop-1/auditLogs").get().result.documents.single { it.getString("action") == "Promise to pay" }
        assertTrue(log.getString("details")!!.contains("2030-01-15"))
        open("Activity Log")
        assertTrue(shown("Promise to pay") && shown("promiseDate: 2030-01-15"))
    }
}
