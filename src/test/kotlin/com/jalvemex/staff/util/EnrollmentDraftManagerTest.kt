/*
 * Round-trips an enrollment draft through EnrollmentDraftManager and checks the cases where
 * loading must return null.
 */
package com.jalvemex.staff.util

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnrollmentDraftManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun draftKeepsEveryFieldAcrossSaveAndLoadAndCorruptOrClearedLoadsNull() {
        // assertEquals compares the loaded draft with this one. Every field must round-trip,
        // including a list, booleans and the fields left at their defaults.
        val draft = EnrollmentDraftState(
            currentStep = 3, customerName = "Rahim Uddin", mobile = "01712345678", brand = "Other",
            customBrand = "Walton", cashPrice = "18000", totalContractPrice = "21000", downPayment = "3000",
            tenure = 9, installmentAmount = "2100", accessories = listOf("Charger", "Box"), sameAddress = false,
            witness1Name = "Karim", consentChecked = true,
        )
        EnrollmentDraftManager.saveDraft(context, draft)
        assertEquals(draft, EnrollmentDraftManager.loadDraft(context))

        EnrollmentDraftManager.clearDraft(context)
        assertNull(EnrollmentDraftManager.loadDraft(context))

        // Writes malformed JSON under draft_json in jalvemex_enrollment_draft. commit() writes
        // synchronously, and loading must then return null instead of throwing.
        context.getSharedPreferences("jalvemex_enrollment_draft", Context.MODE_PRIVATE).edit().putString("draft_json", "{broken").commit()
        assertNull(EnrollmentDraftManager.loadDraft(context))
    }
}
