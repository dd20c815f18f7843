/*
 * Drives the signed-in app through the Payments & Cashbook, Reports, Stock and Slots screens and
 * checks both what they show and what they write. Each test signs in as the shop admin and opens
 * its screen from the side drawer with open(). StandInRule has order 0, so it is applied outside
 * the compose rule that launches MainActivity. Written records are read back from Firestore
 * collections with docs(), and printed files are checked by name in the activity's print-spool
 * folder.
 */
package com.jalvemex.staff.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvemex.staff.MainActivity
import com.jalvemex.staff.StandInRule
import com.jalvemex.staff.signIn
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp") // dialogs with a text field never idle when wider (robolectric#8460)
class MoneyStockSlotsTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun open(drawerLabel: String) {
        compose.signIn("admin@shop.test", "admin123")
        compose.onNodeWithContentDescription("Menu").performClick()
        // Takes the last node carrying the label as the drawer entry, because the same text can
        // appear more than once on screen.
        compose.onAllNodesWithText(drawerLabel).onLast().performClick()
        compose.waitForIdle()
    }

    /**
     * Reads Task.result without waiting, so the query must already have completed; a task that is
     * still running makes this throw.
     */
    private fun docs(path: String) = FirebaseFirestore.getInstance().collection(path).get().result.documents
    private fun DocumentSnapshot.fields(vararg names: String) = names.map { get(it) }
    /**
     * listFiles returns null when the folder doesn't exist, so the !! fails the test if nothing
     * was ever spooled.
     */
    private fun spooled() = File(compose.activity.filesDir, "print-spool").listFiles()!!.map { it.name }

    @Test
    fun paymentsTabListsDevicesWithPaymentsAndPrintsAReceipt() {
        open("Payments & Cashbook")
        // Paid plus balance make the total: 6000 + 15000 = 21000, and the due line repeats the
        // 15000 balance.
        compose.onNodeWithText("Paid: ৳6,000 (Bal: ৳15,000)").assertExists()
        compose.onNodeWithText("Due: ৳15,000 of total ৳21,000").assertExists()
        compose.onAllNodesWithText("Print").onFirst().performClick()
        // The first Print button must spool exactly one file, named for the customer.
        assertEquals(listOf("Payment_Receipt_Abdul_Karim.pdf"), spooled())
    }

    @Test
    fun cashDrawerBalanceIsCashInLessCashOut() {
        open("Payments & Cashbook")
        compose.onNodeWithText("Cashbook Drawer").performClick()
        // 3000 in minus 800 out gives the ৳2,200 drawer balance.
        compose.onNodeWithText("৳2,200").assertExists()
        compose.onNodeWithText("Cash In: ৳3,000").assertExists()
        compose.onNodeWithText("Cash Out: ৳800").assertExists()
    }

    @Test
    fun newCashEntryIsSavedAndLeadsTheCashbook() {
        open("Payments & Cashbook")
        compose.onNodeWithText("Cashbook Drawer").performClick()
        compose.onNodeWithText("New Entry").performClick()
        // Record Entry stays disabled until an amount is entered.
        compose.onNodeWithText("Record Entry").assertIsNotEnabled()
        compose.onNodeWithText("- Cash Out").performClick()
        compose.onNodeWithText("Amount (৳) *").performTextInput("500")
        // The category field is found by its prefilled text, and that text is replaced rather than
        // appended to.
        compose.onNodeWithText("Installment Collection").performTextReplacement("Rent")
        compose.onNodeWithText("Description / Note").performTextInput("March rent")
        compose.onNodeWithText("Record Entry").performClick()
        compose.waitForIdle()

        // The saved entry is found by its category and must also carry the signed-in email as
        // recordedBy.
        val entry = docs("shops/shop-1/cashbook").single { it.getString("category") == "Rent" }
        assertEquals(listOf("out", 500.0, "March rent", "admin@shop.test"), entry.fields("type", "amount", "description", "recordedBy"))
        // The 500 cash-out lowers the balance from 2200 to 1700.
        compose.onNodeWithText("৳1,700").assertExists()
        val rows = compose.onAllNodesWithText(" • ", substring = true).fetchSemanticsNodes()
        // Rows are the nodes whose text holds " • ". The first row must be the new entry with
        // today's date in yyyy-MM-dd, so new entries lead the list.
        assertEquals("Rent • " + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), rows.first().config[SemanticsProperties.Text].first().text)
    }

    @Test
    fun reportsShowTotalsExportCsvAndPrintThePortfolio() {
        // FileProvider keeps its roots for the JVM, and Robolectric gives each test a new cache dir
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        open("Reports")
        compose.onNodeWithText("Total Financed: 81000.0").assertExists()
        compose.onNodeWithText("Total Outstanding: 54500.0").assertExists()
        compose.onNodeWithText("Collection Rate: 32%").assertExists()

        compose.onNodeWithText("Export CSV").performClick()
        // single() requires exactly one exported file in cacheDir/reports.
        val csv = File(compose.activity.cacheDir, "reports").listFiles()!!.single()
        val lines = csv.readLines()
        val header = lines.first().split(",")
        // The split is a plain comma split. Equal column counts for the header and Karim's row
        // show that no field in that row carries an extra comma. The 5 lines are the header plus
        // four rows.
        val karim = lines.single { it.startsWith("\"Abdul Karim\"") }.split(",")
        assertEquals(5, lines.size)
        assertEquals(header.size, karim.size)
        assertEquals("21000.0", karim[header.indexOf("TotalAmount")])
        val chooser = shadowOf(compose.activity).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // Export must start a chooser whose wrapped send intent streams the CSV through the app's
        // FileProvider authority, under the reports root and with the same file name.
        assertEquals(listOf(Intent.ACTION_CHOOSER, "text/csv", "com.jalvemex.staff.fileprovider", "/reports/${csv.name}"), listOf(chooser.action, send.type, uri.authority, uri.path))

        compose.onNodeWithText("Export PDF").performClick()
        // The portfolio PDF is named with today's date and must be the only spooled file.
        assertEquals(listOf("Portfolio_Report_" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) + ".pdf"), spooled())
    }

    @Test
    fun stockAddsAPhoneOnlyWithItsRequiredFields() {
        open("Stock")
        compose.onNodeWithText("Samsung Galaxy A25").assertExists()
        compose.onNodeWithText("Add Phone").performClick()
        compose.onNodeWithText("Add").performClick()
        // Pressing Add with nothing filled in marks the three starred fields Required and writes
        // nothing, so inventory keeps its two documents.
        assertEquals(3, compose.onAllNodesWithText("Required").fetchSemanticsNodes().size)
        assertEquals(2, docs("inventory").size)

        compose.onNodeWithText("Brand *").performTextInput(" Vivo ")
        compose.onNodeWithText("Model *").performTextInput("Y18")
        compose.onNodeWithText("IMEI 1 *").performTextInput("356938035643866")
        compose.onNodeWithText("Cost Price (৳)").performTextInput("15000")
        compose.onNodeWithText("Retail Price (৳)").performTextInput("n/a")
        compose.onNodeWithText("Add").performClick()
        compose.waitForIdle()

        val added = docs("inventory").single { it.getString("model") == "Y18" }
        // Brand is stored trimmed, and the retail text "n/a" is stored as 0.0 instead of blocking
        // the add.
        assertEquals(listOf("shop-1", "Vivo", "in_stock", 15000.0, 0.0), added.fields("shopId", "brand", "status", "costPrice", "retailPrice"))
        compose.onNodeWithText("Vivo Y18").assertExists()
    }

    @Test
    fun slotsShowTheBalanceAndSendAPendingRequestToTheAgent() {
        open("Slots")
        // The bare "3" is the available-slot count. The used count and the package label are
        // checked separately.
        compose.onNodeWithText("3").assertExists()
        compose.onNodeWithText("Used: 4").assertExists()
        compose.onNodeWithText("5 Slots (৳2,500)").assertExists()

        compose.onNodeWithText("Buy Slots").performClick()
        compose.onNodeWithText("Number of slots *").performTextInput("2")
        compose.onNodeWithText("NAGAD").performClick()
        compose.onNodeWithText("Payment reference (TrxID) *").performTextInput(" TX123 ")
        compose.onNodeWithText("Send Request").performClick()
        compose.waitForIdle()

        val sent = docs("slotRequests").single { it.getString("reference") == "TX123" }
        assertEquals(
            listOf("shop-1", "agent-1", 2L, "nagad", "pending", "admin@shop.test"),
            sent.fields("shopId", "agentId", "quantity", "method", "status", "requestedBy").map { if (it is Int) it.toLong() else it }
        )
        compose.onNodeWithText("Method: NAGAD • Ref: TX123").assertExists()

        // Changes the request outside the UI, assuming req-1 is the id of the request just sent.
        // The list must then show the rejected status and the reason without the screen being
        // reopened.
        FirebaseFirestore.getInstance().document("slotRequests/req-1").update(mapOf("status" to "rejected", "rejectionReason" to "Payment not received"))
        compose.waitForIdle()
        compose.onNodeWithText("REJECTED").assertExists()
        compose.onNodeWithText("Reason: Payment not received").assertExists()
    }
}
