/*
 * Drives the field-agent side of MainActivity with Compose UI tests under Robolectric, signing in
 * through the Agent tab before each test. StandInRule sits at order 0, the outer rule, so it is
 * applied before the compose rule launches the activity and is removed after it. Results are
 * checked on screen, in the next started intent, in the latest toast, on the clipboard and in
 * Firestore documents read with doc(). The onboard helper fills the shop registration form.
 */
package com.jalvemex.staff

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.jalvemex.staff.viewmodel.AgentViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp") // wider windows stall dialogs that hold a text field (Robolectric issue 8460)
class AgentTest {
    /**
     * Must stay outside the activity rule so it takes effect before MainActivity starts.
     */
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun signInAsAgent() = rule.signIn("agent@jalvemex.test", "agent123", "Agent")

    private fun onboard(name: String, email: String) {
        rule.onNodeWithContentDescription("Onboard Shop").performClick()
        // Checked before typing, so the button is disabled while the required fields are empty.
        rule.onNodeWithText("Register Shop").assertIsNotEnabled()
        rule.onNodeWithText("Shop Name *").performTextInput(name)
        rule.onNodeWithText("Owner Name *").performTextInput("Nadia Islam")
        rule.onNodeWithText("Contact Phone *").performTextInput("01911000003")
        rule.onNodeWithText("Owner Email *").performTextInput(email)
        rule.onNodeWithText("Register Shop").performClick()
        // Lets the registration finish before the caller asserts on its result.
        rule.waitForIdle()
    }

    @Test
    fun myShopsShowsTheStatsAndCallsAShop() {
        rule.onNodeWithText("Slots Allocated").assertIsDisplayed()
        // Matches whatever node shows exactly "7", which the stats card is expected to show.
        rule.onNodeWithText("7").assertIsDisplayed()
        rule.onNodeWithContentDescription("Call").performClick()
        // Robolectric records the intent instead of opening a dialer, so the test can read its
        // action and tel: URI.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:01711000001", intent.dataString)
    }

    @Test
    fun onboardedShopOwnerSignsInWithTheCopiedCredentials() {
        onboard("Nadia Phones", "nadia@phones.test")
        rule.onNodeWithText("Shop Onboarded Successfully!").assertIsDisplayed()
        rule.onNodeWithText("Copy Credentials").performClick()
        // The copied text starts with the login email line and also carries the temporary password
        // used below.
        val credentials = rule.clipboardText()
        assertTrue(credentials, credentials.startsWith("Login email: nadia@phones.test\n"))
        rule.onNodeWithText("Close").performClick()
        rule.onNodeWithText("Shop Onboarded Successfully!").assertDoesNotExist()
        // Signing out happens from the agent drawer.
        rule.openAgentDrawer()
        rule.onNodeWithText("agent@jalvemex.test").assertIsDisplayed()
        rule.onNodeWithText("Sign Out").performClick()
        // Takes everything after the password label as the password and signs in through the
        // default Shop tab.
        rule.signIn("nadia@phones.test", credentials.substringAfter("Temporary password: "))
        // seen ignores copies held in a closed drawer, so only a visible shop name counts.
        assertTrue(rule.seen("Nadia Phones"))
    }

    @Test
    fun onboardingAnEmailInUseToastsTheErrorOnce() {
        onboard("Second Rahim", "admin@shop.test")
        // The sign-up error text reaches the user as a toast.
        assertEquals("The email address is already in use by another account.", ShadowToast.getTextOfLatestToast())
        // After the toast the view model no longer holds the error, so the state cannot show it a
        // second time.
        assertNull(ViewModelProvider(rule.activity)[AgentViewModel::class.java].uiState.value.errorMessage)
    }

    @Test
    fun approvingARequestAddsItsSlotsToTheShop() {
        rule.onNodeWithText("Requests (1)").performClick()
        rule.onNodeWithText("Approve").performClick()
        rule.waitForIdle()
        // The request is marked approved, and the shop's availableSlots ends at 8 after the
        // request's 5 slots are added.
        assertEquals("approved", doc("slotRequests/req-1")["status"])
        assertEquals(8L, (doc("shops/shop-1")["availableSlots"] as Number).toLong())
        assertEquals("5 slots added to Rahim Telecom", ShadowToast.getTextOfLatestToast())
        // The pending count drops to zero once the request is handled.
        rule.onNodeWithText("Requests (0)").assertIsDisplayed()
    }

    @Test
    fun rejectingARequestRecordsTheReason() {
        rule.onNodeWithText("Requests (1)").performClick()
        rule.onNodeWithText("Reject").performClick()
        rule.onNodeWithText("Rejection Reason *").performTextReplacement("Reference not found")
        // Two nodes read "Reject" while the dialog is open; the last one is the dialog's confirm
        // button.
        rule.onAllNodesWithText("Reject").onLast().performClick()
        rule.waitForIdle()
        assertEquals("rejected", doc("slotRequests/req-1")["status"])
        // Both the status and the typed reason are stored on the request document.
        assertEquals("Reference not found", doc("slotRequests/req-1")["rejectionReason"])
    }
}
