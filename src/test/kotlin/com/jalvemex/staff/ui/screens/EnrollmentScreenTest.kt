package com.jalvemex.staff.ui.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.jalvemex.staff.StandInRule
import com.jalvemex.staff.ui.theme.JalveMexStaffTheme
import com.jalvemex.staff.viewmodel.ShopViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EnrollmentScreenTest {
    @get:Rule val standIn = StandInRule()
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var vm: ShopViewModel

    private fun openEnrollment() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("admin@shop.test", "admin123")
        vm = ShopViewModel()
        vm.initShop("shop-1")
        ShadowLooper.idleMainLooper()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            JalveMexStaffTheme(darkTheme = false) {
                val state by vm.uiState.collectAsState()
                EnrollmentScreen(state, vm, null) {}
            }
        }
        rule.waitForIdle()
    }

    private fun field(label: String, substring: Boolean = false): SemanticsNodeInteraction {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label, substring))
        return rule.onNodeWithText(label, substring)
    }

    private fun type(label: String, text: String) = field(label).apply { performTextClearance(); performTextInput(text) }
    private fun click(text: String, substring: Boolean = false) = field(text, substring).performClick().also { rule.waitForIdle() }
    private fun next() = rule.onNodeWithText("Next").performClick().also { rule.waitForIdle() }

    private fun sign(label: String) {
        field("Witnesses (স্বাক্ষীগণ)")
        val box = rule.onNodeWithText(label).getUnclippedBoundsInRoot()
        rule.onRoot().performTouchInput {
            swipe(Offset((box.left + 40.dp).toPx(), (box.bottom + 40.dp).toPx()), Offset((box.left + 200.dp).toPx(), (box.bottom + 120.dp).toPx()))
        }
        rule.onAllNodesWithText("Confirm").onLast().performClick()
    }

    @Test
    fun enrollsAFinancedPhoneThroughTheSixSteps() {
        openEnrollment()
        next()
        assertEquals("Customer full name is required", ShadowToast.getTextOfLatestToast())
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
        click("Xiaomi")
        type("Model Name *", "Redmi 13")
        type("IMEI 1 *", "490154203237519")
        type("Total Contract Price (৳) *", "24000")
        next()
        assertEquals("IMEI 1 failed Luhn algorithm checksum validation", ShadowToast.getTextOfLatestToast())
        type("IMEI 1 *", "490154203237518")
        next()
        type("Down Payment (৳)", "6000")
        type("First Due Date (প্রদানের দিন) *", "2025-02-01")
        next()
        type("১. Witness 1 Name", "Selim")
        type("Witness 1 Mobile", "01700000001")
        sign("Customer Digital Signature (গ্রাহকের স্বাক্ষর) *")
        next()
        click("I confirm that customer identity", substring = true)
        rule.onNodeWithText("Enroll").performClick()
        rule.waitForIdle()
        ShadowLooper.idleMainLooper()
        rule.waitForIdle()

        rule.onNodeWithText("Enrollment Successful").assertExists()
        rule.onNodeWithText("Member No: 5").assertExists()
        val state = vm.uiState.value
        assertEquals(2, state.shop!!.availableSlots)
        val device = state.devices.single { it.imei1 == "490154203237518" }
        assertEquals(listOf("Xiaomi", "Redmi 13", 18000.0, 3000.0), listOf(device.brand, device.model, device.remainingAmount, device.monthlyInstallment))
        val customer = state.customers.single { it.id == device.customerId }
        assertEquals(listOf("Nasir Ahmed", "Owner", "01700000001"), listOf(customer.name, customer.workDesignation, customer.witnesses.single().phone))
    }
}
