/*
 * Checks that a cash-out entry recorded through ShopViewModel heads shop-1's cashbook, names the
 * signed-in email as its recorder and raises the count of entries from 2 to 3.
 */
package com.jalvemex.staff.viewmodel

import com.google.firebase.auth.FirebaseAuth
import com.jalvemex.staff.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ShopCashbookTest {
    @get:Rule val standIn = StandInRule()

    @Test
    fun newCashEntryLeadsTheShopsCashbookAndNamesWhoRecordedIt() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("admin@shop.test", "admin123")
        val vm = ShopViewModel()
        vm.initShop("shop-1")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Shop Expense", "Installment Collection"), vm.uiState.value.cashbook.map { it.category })

        vm.addCashbookEntry("out", 250.0, "Tea", "Guests")
        ShadowLooper.idleMainLooper()
        val newest = vm.uiState.value.cashbook.first()
        assertEquals(listOf("out", "Tea", "Guests", "admin@shop.test"), listOf(newest.type, newest.category, newest.description, newest.recordedBy))
        assertEquals(3, vm.uiState.value.cashbook.size)
        assertEquals("Cashbook entry added", vm.uiState.value.successMessage)
    }
}
