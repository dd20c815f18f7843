/*
 * Exercises the customers screen as the shop admin: the Active, Previous and All tabs, search, the
 * detail dialog, editing and deleting. The @Before step adds a customer whose only device is
 * released, and another customer marked deleted. The tab counts therefore include one previous
 * customer and exclude the deleted one. Checks read stored documents, toasts, started intents and
 * on-screen text, and every click waits for idle so writes have settled.
 */
package com.jalvemex.staff.ui.screens

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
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
import androidx.compose.ui.test.performSemanticsAction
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
class CustomersScreenTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private val db get() = FirebaseFirestore.getInstance()

    @Before
    fun signInAndOpenCustomers() {
        // cust-9's only device is released, which places it under Previous. Its memberNo and
        // shopLedgerNo serve as search keys below.
        db.document("customers/cust-9").set(mapOf("shopId" to "shop-1", "memberNo" to 57, "name" to "Old Client", "phone" to "01900000009", "shopLedgerNo" to "BK-104"))
        db.document("devices/dev-9").set(mapOf("shopId" to "shop-1", "customerId" to "cust-9", "brand" to "Nokia", "model" to "G21", "status" to "released", "isReleased" to true))
        // cust-8 has status deleted and is expected in no tab.
        db.document("customers/cust-8").set(mapOf("shopId" to "shop-1", "name" to "Hidden Person", "phone" to "01900000008", "status" to "deleted"))
        compose.signIn("admin@shop.test", "admin123")
        click(hasContentDescription("Customers"))
    }

    private fun click(m: SemanticsMatcher) = compose.onAllNodes(m and hasClickAction()).onFirst().performClick().also { compose.waitForIdle() }
    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * The list screen has a single text field, the search box, so onNode matches it alone.
     */
    private fun search(q: String) = compose.onNode(hasSetTextAction()).performTextReplacement(q).also { compose.waitForIdle() }
    private fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
    /**
     * Restricts a match to nodes inside a dialog, for labels that also appear on the list behind
     * it.
     */
    private fun inDialog(text: String) = hasText(text) and hasAnyAncestor(isDialog())

    @Test
    fun listShowsMergedCustomersInTabsAndSearchFindsEveryKey() {
        // Four active seeded customers plus the released one make All (5). The list opens on the
        // Active tab, so the previous customer is hidden at first.
        assertTrue(shown("Active Customers (4)") && shown("Previous Customers (1)") && shown("All (5)"))
        assertTrue(shown("Abdul Karim") && !shown("Old Client") && !shown("Hidden Person"))
        click(hasText("All (5)"))
        // Each query exercises one search key: a member number prefixed with #, a name in lower
        // case, a phone, a 13-digit number held on the customer, and a ledger number in lower
        // case.
        for ((query, name) in listOf("#57" to "Old Client", "nasrin" to "Nasrin Begum", "01712345673" to "Jamal Hossain", "1992123456782" to "Farhana Islam", "bk-104" to "Old Client")) {
            search(query)
            // Exactly one Delete icon means each query narrows the list to a single customer.
            assertTrue(query, shown(name) && compose.onAllNodes(hasContentDescription("Delete")).fetchSemanticsNodes().size == 1)
        }
    }

    @Test
    fun detailDialogShowsTheProfileAndActsOnTheDevice() {
        click(hasText("Abdul Karim"))
        assertTrue(shown("Member No: #1 • Old Book / Ledger No: None") && shown("Samsung Galaxy A15"))
        // Share is triggered through its semantics action. The test then polls up to 10 s for an
        // activity to start before reading the chooser.
        compose.onNode(inDialog("Share") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { shadowOf(compose.activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(compose.activity).nextStartedActivity
        // The chooser wraps the actual share intent in EXTRA_INTENT, and that inner intent has the
        // PDF type.
        assertEquals("application/pdf", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
        click(inDialog("Lock"))
        // Locking from the detail dialog stores a different fixed reason than locking from the
        // collections queue.
        assertEquals(listOf(true, "Locked by Shop Admin"), doc("devices/dev-1").let { listOf(it["locked"], it["lockReason"]) })
        click(inDialog("Code"))
        assertTrue(shown(doc("devices/dev-1")["unlockCode"] as String))
    }

    @Test
    fun releasedDevicesOfferNoLockAndEditsAreSavedWithHistory() {
        click(hasText("Previous Customers (1)"))
        click(hasText("Old Client"))
        // A released device offers no Lock button but still shows Setup QR.
        assertTrue(shown("Nokia G21") && !shown("Lock") && shown("Setup QR"))
        click(hasText("Edit Details / Book No."))
        // The name is saved trimmed, and editHistory records one entry for the name field only.
        type("Customer Full Name *", "  Old Client Rahman ")
        click(hasText("Save Changes"))
        val saved = doc("customers/cust-9")
        assertEquals("Old Client Rahman", saved["name"])
        assertEquals("name", (saved["editHistory"] as List<*>).map { (it as Map<*, *>)["field"] }.single())
        assertEquals("Customer updated", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEditThatCannotBeSavedKeepsTheDialogOpen() {
        // dev-7 has a name and phone but no customerId and no customer document, so it is listed
        // as a placeholder customer. Saving its edit shows a failure toast and leaves the edit
        // dialog open.
        db.document("devices/dev-7").set(mapOf("shopId" to "shop-1", "customerName" to "Walk-in Buyer", "customerPhone" to "01900000007", "status" to "active"))
        search("Walk-in")
        click(hasText("Walk-in Buyer"))
        click(hasText("Edit Details / Book No."))
        click(hasText("Save Changes"))
        assertTrue(ShadowToast.showedToast("Could not update customer"))
        assertTrue(shown("Edit Customer & Ledger No."))
    }

    @Test
    fun deleteIsRefusedForActiveDevicesAndNeedsTheExactName() {
        search("Abdul")
        click(hasContentDescription("Delete"))
        // The customer found here has an active device, so Delete opens a refusal dialog instead
        // of a confirmation.
        assertTrue(shown("Cannot Delete Customer"))
        click(hasText("OK"))
        click(hasText("All (5)"))
        search("Old Client")
        click(hasContentDescription("Delete"))
        // A one-letter typo in the confirmation is refused with a toast. The exact name then sets
        // status to deleted, which leaves the document in place; the list empties and All drops to
        // 4.
        type("Confirmation Name", "Old Clint")
        click(inDialog("Delete Customer"))
        assertEquals("The typed name does not match the customer's name", ShadowToast.getTextOfLatestToast())
        type("Confirmation Name", "Old Client")
        click(inDialog("Delete Customer"))
        assertEquals("deleted", doc("customers/cust-9")["status"])
        assertTrue(shown("No matching customers found.") && shown("All (4)"))
    }
}
