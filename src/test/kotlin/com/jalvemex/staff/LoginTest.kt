/*
 * Exercises the login screen and the signed-in drawer of MainActivity through Compose UI tests
 * under Robolectric. StandInRule is the outer rule, so it is active before the activity launches.
 * The tests cover sign-in for each role, the error banners, password recovery and its field
 * validation, the support dialog, switching roles, and the theme and language toggles. Outcomes
 * are read from the screen, the clipboard, the activity's configuration, the JVM default locale
 * and StandIn.passwordResetRequests.
 */
package com.jalvemex.staff

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp") // wider windows stall dialogs that hold a text field (Robolectric issue 8460)
class LoginTest {
    /**
     * Order 0 makes this the outer rule, applied before the activity rule at order 1.
     */
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun shopAdminSignsInToTheirShopAndSignsOut() {
        rule.signIn("admin@shop.test", "admin123")
        assertTrue(rule.seen("Rahim Telecom"))
        rule.onNodeWithContentDescription("Menu").performClick()
        // performScrollTo brings the item into view first, since the drawer can hold it below the
        // visible part.
        rule.onNodeWithText("Sign Out").performScrollTo().performClick()
        rule.onNodeWithText("Log in as Shop").assertIsDisplayed()
    }

    @Test
    fun failedSignInShowsTheBannerUntilAFieldIsEdited() {
        // Submitting empty fields gives the validation banner without any sign-in attempt.
        rule.onNodeWithText("Sign In").performClick()
        rule.onNodeWithText("Please enter your email and password.").assertIsDisplayed()
        rule.signIn("nobody@shop.test", "admin123")
        rule.onNodeWithText("There is no account with this email.").assertIsDisplayed()
        // Any edit to a field clears the banner.
        rule.onNodeWithText("EMAIL ADDRESS").performTextInput("x")
        rule.onNodeWithText("There is no account with this email.").assertDoesNotExist()
        rule.signIn("admin@shop.test", "wrong")
        rule.onNodeWithText("The password is invalid.").assertIsDisplayed()
        // The Agent tab keeps the email typed last. A valid shop password then gets past the
        // credential check and fails the role check.
        rule.onNodeWithText("Log in as Agent").performClick()
        rule.onNodeWithText("PASSWORD").performTextReplacement("admin123")
        // The keyboard action on the password field submits the form, like the button.
        rule.onNodeWithText("PASSWORD").performImeAction()
        rule.onNodeWithText("This account is not a field agent.").assertIsDisplayed()
    }

    @Test
    fun forgotPasswordRequestsAResetForTheTypedEmail() {
        rule.onNodeWithText("Forgot Password?").performClick()
        // With no email typed, the dialog cannot send a request.
        rule.onNodeWithText("SEND RECOVERY TOKEN").assertIsNotEnabled()
        rule.onNodeWithText("Return to login").performClick()
        rule.onNodeWithText("EMAIL ADDRESS").performTextInput("admin@shop.test")
        // Reopening after typing on the login screen carries that email into the dialog, which
        // enables the send button.
        rule.onNodeWithText("Forgot Password?").performClick()
        rule.onNodeWithText("SEND RECOVERY TOKEN").performClick()
        rule.onNodeWithText("Recovery token sent. Check your inbox.").assertIsDisplayed()
        // Exactly one reset request was made, for the typed address.
        assertEquals(listOf("admin@shop.test"), StandIn.passwordResetRequests)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun forgotPasswordFieldFlagsOnlyAnAddressThatIsNotValid() {
        rule.onNodeWithText("Forgot Password?").performClick()
        // The login screen has its own field with the same label, so the match is limited to nodes
        // inside a dialog.
        val field = rule.onNode(hasText("EMAIL ADDRESS") and hasAnyAncestor(isDialog()))
        field.performTextInput("admin@shop")
        // Tab moves focus away, which is when the field checks the address.
        field.performKeyInput { pressKey(Key.Tab) }
        // The incomplete address marks the field with Error semantics.
        field.assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
        field.performTextInput(".test")
        // Completing the address removes the Error mark.
        field.assert(SemanticsMatcher.keyNotDefined(SemanticsProperties.Error))
    }

    @Test
    fun supportDialogCopiesTheHelpdeskAddress() {
        rule.onNodeWithText("Contact Agent").performClick()
        rule.onNodeWithText("Copy").performClick()
        // The button label changes to confirm the copy.
        rule.onNodeWithText("Copied").assertIsDisplayed()
        // The copied text is the helpdesk address shown in the dialog.
        assertEquals("helpdesk@mail.example", rule.clipboardText())
    }

    @Test
    fun aUserWithBothRolesSwitchesSides() {
        rule.signIn("both@shop.test", "both1234")
        rule.onNodeWithContentDescription("Menu").performClick()
        // The item can sit below the visible part of the drawer, so it is scrolled to first.
        rule.onNodeWithText("Switch to Agent").performScrollTo().performClick()
        // The agent home shows the allocated-slots stat.
        rule.onNodeWithText("Slots Allocated").assertIsDisplayed()
        rule.openAgentDrawer()
        rule.onNodeWithText("Switch to Shop").performClick()
        // Back on the shop side, the shop's own slot count is visible.
        assertTrue(rule.seen("Slots Available: 2"))
    }

    @Test
    fun drawerTogglesDarkThemeAndLanguage() {
        rule.signIn("agent@jalvemex.test", "agent123", "Agent")
        rule.openAgentDrawer()
        rule.onNodeWithText("Dark Mode").performClick()
        // The first toggleable node is taken to be the dark-mode switch.
        rule.onAllNodes(isToggleable()).onFirst().assertIsOn()
        rule.onNodeWithText("বাংলা (BN)").performClick()
        // The language chip changes both the activity's configuration and the JVM default locale.
        assertEquals("bn", rule.activity.resources.configuration.locales[0].language)
        assertEquals("bn", Locale.getDefault().language)
        // Clicking the same chip again returns both to English.
        rule.onNodeWithText("বাংলা (BN)").performClick()
        assertEquals("en", Locale.getDefault().language)
    }
}
