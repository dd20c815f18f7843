/*
 * Checks that CommunicationHelper.openWhatsApp turns a local mobile number into a wa.me link.
 * whatsAppLinkFor calls it and returns the data URI of the ACTION_VIEW intent the activity
 * started.
 */
package com.jalvemex.staff.util

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommunicationHelperTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun whatsAppLinkFor(phone: String): String {
        CommunicationHelper.openWhatsApp(activity, phone, "Due 500")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.data.toString()
    }

    @Test
    fun localMobileNumberGetsTheCountryCodeInTheWhatsAppLink() {
        // All three spellings must give 8801712345678. The dashed form loses its separators and
        // leading 0, the +880 form its plus and spaces, and the bare ten digits gain 880. The
        // space in the message is encoded as +.
        assertEquals("https://wa.me/8801712345678?text=Due+500", whatsAppLinkFor("01712-345678"))
        assertEquals("https://wa.me/8801712345678?text=Due+500", whatsAppLinkFor("+880 1712 345678"))
        assertEquals("https://wa.me/8801712345678?text=Due+500", whatsAppLinkFor("1712345678"))
    }
}
