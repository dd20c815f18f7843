/*
 * Runs EnrollmentNextStepAction directly under Robolectric, with no screen, to check that bad
 * input on a step keeps the step counter unchanged and shows a toast, while good input moves it
 * forward by one. Every call in a test shares the four state holders, so each test sets the
 * starting step and the fields under check, calls next() repeatedly, and then reads the toast
 * Robolectric recorded last.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EnrollmentNextStepActionTest {
    private val step = mutableIntStateOf(3)
    private val imei1 = mutableStateOf("")
    private val guarantorMobile = mutableStateOf("")
    private val signatureBytes = mutableStateOf<ByteArray?>(null)

    /**
     * Builds a new action on each call but passes it the same step and field holders, so one
     * call's change is seen by the next; the trailing () runs the action at once. The customer
     * mobile passed here is the number the guarantor check compares against.
     */
    private fun next(total: Double = 0.0, down: Double = 0.0): Int {
        val s = { v: String -> mutableStateOf(v) }
        EnrollmentNextStepAction(
            ApplicationProvider.getApplicationContext<Context>(), total, down, step, s("Rahim"), s("Karim"), s("+8801712345678"),
            s("1234567890"), s("Mirpur"), s("Pallabi"), s("Dhaka"), s("Business"), s("Samsung"), s(""), s("A15"), imei1,
            s("2025-01-10"), s("Shop"), guarantorMobile, mutableStateOf(null), signatureBytes,
        )()
        return step.intValue
    }

    @Test
    fun handsetStepNeedsFifteenDigitsPassingLuhn() {
        // Fourteen digits: refused on length before any checksum is tried.
        imei1.value = "49015420323751"
        assertEquals(3, next())
        assertEquals("IMEI 1 must be 15 numeric digits", ShadowToast.getTextOfLatestToast())
        // Fifteen digits with a wrong check digit; changing only that last digit to 8 below passes
        // and moves the step from 3 to 4.
        imei1.value = "490154203237519"
        assertEquals(3, next())
        assertEquals("IMEI 1 failed Luhn algorithm checksum validation", ShadowToast.getTextOfLatestToast())
        imei1.value = "490154203237518"
        assertEquals(4, next())
    }

    @Test
    fun planStepRefusesDownPaymentNotBelowTotal() {
        step.intValue = 4
        // Equal amounts are refused; one less (19999) moves the step from 4 to 5.
        assertEquals(4, next(total = 20000.0, down = 20000.0))
        assertEquals("Down payment must be less than total price", ShadowToast.getTextOfLatestToast())
        assertEquals(5, next(total = 20000.0, down = 19999.0))
    }

    @Test
    fun guarantorStepChecksTheOptionalMobileAndRequiresTheCustomerSignature() {
        step.intValue = 5
        // Treated as identical to the customer's +8801712345678 despite the space and dash.
        guarantorMobile.value = "+880 1712-345678"
        signatureBytes.value = byteArrayOf(1)
        assertEquals(5, next())
        assertEquals("Guarantor mobile cannot be identical to customer mobile", ShadowToast.getTextOfLatestToast())
        // "+880" does not trip the mobile check, so the missing signature is what holds the step
        // at 5.
        guarantorMobile.value = "+880"
        signatureBytes.value = null
        assertEquals(5, next())
        assertEquals("Customer digital signature is required", ShadowToast.getTextOfLatestToast())
        signatureBytes.value = byteArrayOf(1)
        assertEquals(6, next())
    }
}
