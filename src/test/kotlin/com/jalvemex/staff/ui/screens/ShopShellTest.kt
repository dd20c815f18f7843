/*
 * Covers the app shell after a shop admin signs in: the drawer with its count badges, the bottom
 * bar, the printer button, the dashboard's figures and queues, bulk lock and unlock, the activity
 * log and toasts. Tests seed or change Firestore documents before signing in or pressing a button.
 * They then read devices and audit logs back through store to confirm what the screens did.
 * signInAsShopAdmin waits for the dashboard's Fleet Status text, so every test starts from a
 * loaded dashboard.
 */
package com.jalvemex.staff.ui.screens

import android.widget.Toast
import androidx.compose.ui.test.assertAll
import androidx.compose.ui.test.assertAny
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvemex.staff.MainActivity
import com.jalvemex.staff.StandInRule
import com.jalvemex.staff.signIn
import com.jalvemex.staff.viewmodel.ShopViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShopShellTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val store get() = FirebaseFirestore.getInstance()

    private fun signInAsShopAdmin() {
        rule.signIn("admin@shop.test", "admin123")
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Fleet Status").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun openDrawerItem(label: String) {
        rule.onNodeWithContentDescription("Menu").performClick()
        drawerItem(label).performScrollTo().performClick()
        rule.waitForIdle()
    }

    /**
     * Matches selectable nodes with the label but skips those whose content description equals it.
     * This keeps the bar buttons out of the match; those buttons are found by content description
     * below, for example Installments and Dashboard.
     */
    private fun drawerItem(label: String) = rule.onNode(hasText(label) and isSelectable() and !hasContentDescription(label))

    /**
     * Reads through Task.result, which requires the read to have completed already.
     */
    private fun device(id: String) = store.document("devices/$id").get().result

    /**
     * Uses a substring match, so a fragment such as "Balance: " is found inside longer text.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun drawerBarsAndPrinterButtonReachEveryScreen() {
        signInAsShopAdmin()
        rule.onNodeWithText("Slots Available: 3").assertExists()
        rule.onNodeWithContentDescription("Menu").performClick()
        // Each drawer entry must show its count beside the label, for example 4 beside Customers.
        for ((label, badge) in listOf("Customers" to "4", "Collections" to "2", "Stock" to "2", "Slots" to "1", "Support Desk" to "1")) {
            rule.onNode(hasText(label) and hasText(badge)).assertExists()
        }
        // With the drawer open, the slot line also carries the used count.
        rule.onNodeWithText("Slots Available: 3 • Used: 4").assertExists()
        rule.onNodeWithContentDescription("Menu").performClick()

        // Each pair maps a drawer label to text that only its screen shows. Dashboard comes last,
        // so the loop ends back on the start screen.
        val screens = listOf("Customers" to "Search Customers", "Contracts" to "Digital Financing Contracts",
            "Installments" to "Balance: ", "Collections" to "1-3 Days (", "Payments & Cashbook" to "Cashbook Drawer",
            "Stock" to "Phone Stock", "Enroll Device" to "Handset", "Slots" to "Slot Requests", "Reports" to "Portfolio Summary",
            "Activity Log" to "No activity recorded yet.", "Support Desk" to "Receipt printer", "Settings" to "Shop Information",
            "Dashboard" to "Fleet Status")
        for ((label, text) in screens) {
            openDrawerItem(label)
            // assertAll passes on an empty set, so assertAny is what proves a node with this label
            // exists. Together they require every selectable node with the label to be selected.
            rule.onAllNodes(hasText(label) and isSelectable()).assertAll(isSelected()).assertAny(hasText(label))
            assertTrue(label, shows(text))
        }
        // The bottom bar is reached by content description. Leaving the dashboard must hide Fleet
        // Status, and going back must bring it back.
        rule.onNodeWithContentDescription("Installments").performClick()
        rule.waitForIdle()
        assertTrue(!shows("Fleet Status"))
        rule.onNodeWithContentDescription("Dashboard").performClick()
        rule.waitUntil(2_000) { shows("Fleet Status") }

        rule.onNodeWithContentDescription("Printer Setup").performClick()
        rule.onNodeWithText("58mm").assertExists()
    }

    @Test
    fun dashboardShowsKpisFleetRepairWarningAndQueuesThatOpenInstallments() {
        // This is set before sign-in so the dashboard loads with dev-4 flagged as expired and not
        // re-enrolled, which gives the Repair mode expired (1) count.
        store.document("devices/dev-4").update(mapOf("repairMode" to mapOf("isActive" to false, "isExpiredNotReenrolled" to true)))
        signInAsShopAdmin()
        for (text in listOf("Active Loans", "Locked Phones", "Collected This Month", "৳26,500", "Active (2)", "Overdue (2)",
                "Locked (1)", "Repair mode expired (1)", "Abdul Karim", "Nasrin Begum", "Jamal Hossain")) {
            // performScrollToNode fails when no item matches, so each scroll also checks that the
            // text exists somewhere in the lazy list.
            rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text, substring = true))
        }
        // The last Action button must switch to Installments, which is then the selected drawer
        // entry.
        rule.onAllNodesWithText("Action").onLast().performClick()
        rule.waitForIdle()
        assertTrue(!shows("Fleet Status"))
        rule.onAllNodes(hasText("Installments") and isSelectable()).assertAll(isSelected())
    }

    @Test
    fun autoLockLocksTheOverdueQueueWithAuditAndCount() {
        signInAsShopAdmin()
        rule.onNodeWithText("Auto-Lock Overdue").performClick()
        rule.waitUntil(2_000) { ShadowToast.getTextOfLatestToast() != null }
        // dev-1 gets locked with a non-blank reason and dev-3 stays unlocked. A missing locked
        // field reads as null and counts as false.
        assertEquals(true, device("dev-1").getBoolean("locked"))
        assertEquals("Auto-lock: 1 overdue device(s) locked", ShadowToast.getTextOfLatestToast())
        assertTrue(device("dev-1").getString("lockReason")!!.isNotBlank())
        assertEquals(false, device("dev-3").getBoolean("locked") ?: false)
        val audit = store.collection("shops/shop-1/auditLogs").get().result.documents
        // There is one audit entry for the single locked device, and its details name dev-1.
        assertEquals(listOf("Device locked"), audit.map { it.getString("action") })
        assertTrue(audit[0].getString("details")!!.contains("dev-1"))
        // The locked count rises from the seeded 1 to 2.
        rule.onNodeWithText("Locked (2)").assertExists()

        rule.onNodeWithText("Auto-Lock Overdue").performClick()
        rule.waitForIdle()
        // A second run locks nothing, so running the action again leaves already locked devices
        // alone.
        assertEquals("Auto-lock: 0 overdue device(s) locked", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unlockClearedUnlocksOnlyDevicesNoLongerOverdue() {
        // dev-4 is locked by hand before sign-in. Unlock Cleared must unlock it and write one
        // "Device unlocked" audit entry, while dev-2 stays locked.
        store.document("devices/dev-4").update(mapOf("locked" to true, "lockReason" to "Test"))
        signInAsShopAdmin()
        rule.onNodeWithText("Unlock Cleared").performClick()
        rule.waitUntil(2_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(false, device("dev-4").getBoolean("locked"))
        assertEquals("1 cleared device(s) unlocked", ShadowToast.getTextOfLatestToast())
        assertEquals(true, device("dev-2").getBoolean("locked"))
        val audit = store.collection("shops/shop-1/auditLogs").get().result.documents
        assertEquals(listOf("Device unlocked"), audit.map { it.getString("action") })
    }

    @Test
    fun activityLogListsTheShopsAuditEntriesNewestFirst() {
        // a-new has the larger timestamp, so it must appear above a-old.
        store.document("shops/shop-1/auditLogs/a-old").set(mapOf("action" to "Customer updated", "performedBy" to "admin@shop.test",
            "details" to "name: Abdul Karim", "timestamp" to 1736000000000L))
        store.document("shops/shop-1/auditLogs/a-new").set(mapOf("action" to "Device locked", "performedBy" to "admin@shop.test",
            "details" to "deviceId: dev-1", "timestamp" to 1737000000000L))
        signInAsShopAdmin()
        openDrawerItem("Activity Log")
        assertTrue(shows("name: Abdul Karim") && shows("deviceId: dev-1") && shows("By admin@shop.test"))
        // Compares each entry's top edge in root coordinates; a smaller top means higher on
        // screen.
        val top = { text: String -> rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("Device locked") < top("Customer updated"))
    }

    @Test
    fun successAndErrorMessagesShowAsToastsAndAreDismissed() {
        signInAsShopAdmin()
        // Fetched through the activity's ViewModelProvider, this is the activity-scoped
        // ShopViewModel, so its state is the one the screens use when they share that scope.
        val vm = ViewModelProvider(rule.activity)[ShopViewModel::class.java]
        rule.onNodeWithText("Unlock Cleared").performClick()
        rule.waitForIdle()
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)
        assertEquals("0 cleared device(s) unlocked", ShadowToast.getTextOfLatestToast())
        // Success shows as a short toast, and the message is then cleared from uiState.
        assertNull(vm.uiState.value.successMessage)

        // Locking a device that doesn't exist fails. The error shows as a long toast containing
        // Firestore's NOT_FOUND code and is then cleared too.
        vm.lockDevice("no-such-device", "Test")
        rule.waitForIdle()
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NOT_FOUND"))
        assertNull(vm.uiState.value.errorMessage)
    }
}
