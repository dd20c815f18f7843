/*
 * Checks start-up behaviour on the real MainActivity: the login screen with its secure window
 * flag, and a signed-in session surviving a fresh launch. It also covers the offline banner
 * following network callbacks, and the update prompt built from the appConfig/staffApp document.
 * NATIVE graphics mode gives view drawing real pixels, which the first test writes out as a PNG.
 * The update tests share offerUpdate. It writes a newer version, clears the update manager's
 * done-once state and recreates the activity, so the check runs again against that document.
 */
package com.jalvemex.staff

import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.view.WindowManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvemex.staff.util.AppUpdateManager
import com.jalvemex.staff.util.UpdateDownloadStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import java.io.File

/** The start: `mvn -B test -Dtest=StartTest` also leaves the first screen in target/start-screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensSecureOnTheLoginScreen() {
        rule.onNodeWithText("Log in as Shop").assertIsDisplayed()
        // The bitwise and isolates FLAG_SECURE from all window flags. That flag keeps the window
        // out of screenshots.
        assertTrue(rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        // The bitmap takes the decor view's laid-out size, so it is created after waitForIdle. The
        // output path is relative to the working directory.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aSignedInUserStartsOnTheirSide() {
        rule.signIn("agent@jalvemex.test", "agent123", "Agent")
        // The rule's activity is closed and a new one is launched, to check that the agent's
        // sign-in carries over to the next launch. rule.seen then finds the seeded shop name
        // there.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            assertTrue(rule.seen("Rahim Telecom"))
        }
    }

    @Test
    fun offlineBannerFollowsTheNetwork() {
        val connectivity = shadowOf(rule.activity.getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(1)
        // Each registered callback is invoked on the UI thread. onLost makes the banner appear,
        // and onAvailable removes it again.
        rule.runOnUiThread { connectivity.networkCallbacks.forEach { it.onLost(network) } }
        rule.onNodeWithText("No internet connection").assertIsDisplayed()
        rule.runOnUiThread { connectivity.networkCallbacks.forEach { it.onAvailable(network) } }
        rule.onNodeWithText("No internet connection").assertDoesNotExist()
        // the old activity lets go of its callback, and a start with no network shows the banner
        connectivity.setDefaultNetworkActive(false)
        rule.activityRule.scenario.recreate()
        assertEquals(1, connectivity.networkCallbacks.size)
        rule.onNodeWithText("No internet connection").assertIsDisplayed()
    }

    private fun offerUpdate(mandatory: Boolean) {
        // versionCode is one above BuildConfig.VERSION_CODE, so the stored release counts as newer
        // than the running build.
        FirebaseFirestore.getInstance().document("appConfig/staffApp").set(mapOf(
            "versionCode" to BuildConfig.VERSION_CODE + 1, "versionName" to "1.9.13",
            "apkUrl" to "https://example.test/staff.apk", "releaseNotes" to "Faster sync", "mandatory" to mandatory
        ))
        // Without this reset, the manager would treat the check as already done and show no prompt
        // after recreate.
        AppUpdateManager.resetForTesting()
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Update Available (1.9.13)").assertIsDisplayed()
        rule.onNodeWithText("Faster sync").assertIsDisplayed()
    }

    @Test
    fun optionalUpdateCanBePutOff() {
        offerUpdate(mandatory = false)
        rule.onNodeWithText("Later").performClick()
        rule.onNodeWithText("Faster sync").assertDoesNotExist()
    }

    @Test
    fun mandatoryUpdateStaysUpAndDownloads() {
        offerUpdate(mandatory = true)
        rule.onNodeWithText("Later").assertDoesNotExist()
        // Back does not dismiss a mandatory update: the Update button is still there to tap
        // afterwards.
        rule.runOnUiThread { ShadowDialog.getLatestDialog().onBackPressed() }
        rule.onNodeWithText("Update").performClick()
        rule.onNodeWithText("Downloading...").assertIsDisplayed()
        // The Downloading status carries the DownloadManager id. It is used to fetch the request
        // Robolectric recorded and compare its URI.
        val id = (AppUpdateManager.downloadStatus.value as UpdateDownloadStatus.Downloading).downloadId
        val request = shadowOf(rule.activity.getSystemService(DownloadManager::class.java)).getRequest(id)
        assertEquals("https://example.test/staff.apk", shadowOf(request).uri.toString())
        // the download ends with no file: failed, and Update can be tapped again
        rule.activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        rule.waitForIdle()
        assertTrue(AppUpdateManager.downloadStatus.value is UpdateDownloadStatus.Failed)
        rule.onNodeWithText("Update").performClick()
        // A retry starts a new download whose id differs from the failed one.
        assertTrue(AppUpdateManager.downloadStatus.value.let { it is UpdateDownloadStatus.Downloading && it.downloadId != id })
    }
}
