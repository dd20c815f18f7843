/*
 * Checks the input rules of the cashbook, add-stock and buy-slots flows without the full app. The
 * first test renders PaymentsCashbookScreen on a bare ComponentActivity with a hand-built
 * ShopUiState. The other two build the dialogs' click actions straight from mutable state holders
 * and call them. Each action reports through a callback that appends to a local list, so an empty
 * list means the input was refused and a single element shows exactly what was passed on.
 */
package com.jalvemex.staff.ui.screens

import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalvemex.staff.model.CashbookEntry
import com.jalvemex.staff.model.InventoryItem
import com.jalvemex.staff.ui.theme.JalveMexStaffTheme
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp") // dialogs with a text field never idle when wider (robolectric#8460)
class MoneyStockSlotsRulesTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun cashDrawerCountsOnlyInAndOutAndANewEntryNeedsAnAmountAboveZero() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Registers ComponentActivity with the shadow package manager so ActivityScenario.launch
        // can resolve and start it.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        // Only "in" and "out" entries count toward the drawer. 1000 in minus 1500 out gives the
        // -৳500 balance checked below, and the 999 "transfer" entry must stay out of both totals.
        val cashbook = listOf(CashbookEntry(type = "in", amount = 1000.0), CashbookEntry(type = "out", amount = 1500.0), CashbookEntry(type = "transfer", amount = 999.0))
        ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            scenario.onActivity {
                it.setContent { JalveMexStaffTheme(darkTheme = false) { PaymentsCashbookScreen(ShopUiState(cashbook = cashbook), ShopViewModel()) } }
            }
            compose.onNodeWithText("Cashbook Drawer").performClick()
            compose.onNodeWithText("-৳500").assertExists()
            compose.onNodeWithText("Cash In: ৳1,000").assertExists()
            compose.onNodeWithText("Cash Out: ৳1,500").assertExists()

            compose.onNodeWithText("New Entry").performClick()
            // Text that isn't a number, zero and a negative amount must each leave Record Entry
            // disabled.
            for (amount in listOf("abc", "0", "-20")) {
                compose.onNodeWithText("Amount (৳) *").performTextReplacement(amount)
                compose.onNodeWithText("Record Entry").assertIsNotEnabled()
            }
            // 0.5 enables the button, so the bound is strictly above zero rather than at one.
            compose.onNodeWithText("Amount (৳) *").performTextReplacement("0.5")
            compose.onNodeWithText("Record Entry").assertIsEnabled()
        }
    }

    @Test
    fun stockItemNeedsBrandModelAndImei1AndKeepsTrimmedValues() {
        val added = mutableListOf<InventoryItem>()
        // Builds the add-stock click action from fresh state holders and calls it at once. Storage
        // is padded with spaces to show trimming, and only brand, model, IMEI 1 and retail change
        // between calls.
        fun add(brand: String, model: String, imei1: String, retail: String = "") = AddStockDialogAddClick(
            { added += it }, mutableStateOf(brand), mutableStateOf(model), mutableStateOf(imei1), mutableStateOf(" 128GB "),
            mutableStateOf("Blue"), mutableStateOf(""), mutableStateOf("9,500"), mutableStateOf(retail),
        )()
        add(" ", "A15", "356938035643809")
        add("Samsung", "", "356938035643809")
        add("Samsung", "A15", "  ")
        assertEquals(emptyList<InventoryItem>(), added)

        // Brand, model, IMEI 1 and storage come out trimmed. costPrice is expected as 0.0 although
        // "9,500" is among the inputs, "12500.5" becomes 12500.5, and a new item starts as
        // in_stock.
        add(" Samsung ", "A15 ", " 356938035643809", retail = "12500.5")
        val item = added.single()
        assertEquals(
            listOf("Samsung", "A15", "356938035643809", "128GB", 0.0, 12500.5, "in_stock"),
            listOf(item.brand, item.model, item.imei1, item.storage, item.costPrice, item.retailPrice, item.status)
        )
    }

    @Test
    fun slotRequestNeedsAQuantityAboveZeroAndAReference() {
        val sent = mutableListOf<Triple<Int, String, String>>()
        // The callback receives quantity, method and reference in that order, which is why
        // "rocket" sits in the middle of the expected triple.
        fun submit(qty: Int, reference: String) =
            BuySlotsSubmitAction(qty, { q, m, r -> sent += Triple(q, m, r) }, mutableStateOf(reference), mutableStateOf("rocket"))()
        submit(0, "TX1")
        submit(-2, "TX1")
        submit(3, "   ")
        assertEquals(emptyList<Triple<Int, String, String>>(), sent)

        // The reference reaches the callback trimmed, so " TX1 " becomes "TX1".
        submit(3, " TX1 ")
        assertEquals(listOf(Triple(3, "rocket", "TX1")), sent)
    }
}
