/*
 * Hosts OneTimeCodeDialog alone in a plain ComponentActivity and drives its countdown with the
 * compose test clock. The activity is registered with the shadow package manager before launch so
 * Robolectric can start it. createEmptyComposeRule then works with whatever content setContent
 * installs.
 */
package com.jalvemex.staff.ui.components

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalvemex.staff.ui.theme.JalveMexStaffTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OneTimeCodeDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun unlockCodeCountsDownToExpiredAndStaysCopyable() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { JalveMexStaffTheme(darkTheme = false) { OneTimeCodeDialog("482913") {} } }
        }
        compose.onNodeWithText("482913").assertExists()
        compose.onNodeWithText("Expires in 15:00").assertExists()
        // Taking 61 s off 15:00 leaves 13:59. A further 900 s brings the total to 961 s, past the
        // 15-minute mark, so the label reads EXPIRED.
        compose.mainClock.advanceTimeBy(61_000)
        compose.onNodeWithText("Expires in 13:59").assertExists()
        compose.mainClock.advanceTimeBy(900_000)
        compose.onNodeWithText("EXPIRED").assertExists()
        // Copying still works after expiry and puts the unchanged code on the clipboard.
        compose.onNodeWithText("Copy Code").performClick()
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        assertEquals("482913", clipboard.primaryClip!!.getItemAt(0).text)
    }
}
