package com.jalvemex.staff

import android.content.ClipboardManager
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.google.firebase.firestore.FirebaseFirestore

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Signs in through the login screen as a user would: role tab, email, password, the button. */
fun AppRule.signIn(email: String, password: String, tab: String = "Shop") {
    onNodeWithText("Log in as $tab").performClick()
    onNodeWithText("EMAIL ADDRESS").performTextReplacement(email)
    onNodeWithText("PASSWORD").performTextReplacement(password)
    onNodeWithText("Sign In").performClick()
    waitForIdle()
}

fun AppRule.openAgentDrawer() {
    onNodeWithContentDescription("Menu").performClick()
    waitForIdle()
}

fun doc(path: String): Map<String, Any> = FirebaseFirestore.getInstance().document(path).get().result.data!!

/** True when some node with exactly this text is on screen (a closed drawer holds copies that are not). */
fun AppRule.seen(text: String): Boolean {
    waitForIdle()
    val nodes = onAllNodesWithText(text)
    return (0 until nodes.fetchSemanticsNodes().size).any { nodes[it].isDisplayed() }
}

fun AppRule.clipboardText(): String =
    activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
