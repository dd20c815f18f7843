/*
 * Checks how AppUpdateManager reads the appConfig/staffApp document against an installed version
 * code of 32. checkAgainst writes or deletes that document and runs one check. It then idles the
 * main looper so the callback has run before the result is returned.
 */
package com.jalvemex.staff.util

import com.google.firebase.firestore.FirebaseFirestore
import com.jalvemex.staff.StandInRule
import com.jalvemex.staff.model.AppUpdateInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppUpdateManagerTest {
    @get:Rule val standIn = StandInRule()

    private fun checkAgainst(config: Map<String, Any>?): AppUpdateInfo? {
        val doc = FirebaseFirestore.getInstance().collection("appConfig").document("staffApp")
        if (config == null) doc.delete() else doc.set(config)
        // Starts non-null, so a null result shows the callback ran and reported no update rather
        // than never running.
        var result: AppUpdateInfo? = AppUpdateInfo(versionName = "not called")
        AppUpdateManager.checkForUpdateOnce(32, force = true) { result = it }
        ShadowLooper.idleMainLooper()
        return result
    }

    @Test
    fun serverConfigOffersAnUpdateOnlyAboveTheInstalledCode() {
        assertNull(checkAgainst(null))
        // A higher versionCode on its own is not offered when no apkUrl is given.
        assertNull("no apk url", checkAgainst(mapOf("versionCode" to 40)))
        // latestVersionCode is read like versionCode. With no message in the document a default
        // one is filled in, and mandatory stays false.
        val optional = checkAgainst(mapOf("latestVersionCode" to 33, "versionName" to "1.9.13", "apkUrl" to "https://example.test/a.apk"))
        assertEquals(AppUpdateInfo(33, "1.9.13", "https://example.test/a.apk", "A new update for JalveMex Staff is available.", false), optional)
        // minVersionCode 33 is above the installed 32, which makes the update mandatory.
        val forced = checkAgainst(mapOf("versionCode" to 34, "minVersionCode" to 33, "apkUrl" to "https://example.test/b.apk"))
        assertEquals(true, forced?.mandatory)
        assertEquals(34, forced?.versionCode)
    }
}
