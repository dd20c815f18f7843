/*
 * Validates the fields of the current enrollment step and moves the shared step counter forward by
 * one when they pass. The caller builds it from Compose state holders and two price values, then
 * invokes it as a plain function. Each call reads currentStepState and runs that step's checks in
 * order. The first failing check shows a short Toast and returns, leaving the step unchanged. Only
 * steps 1 to 5 have branches, so any other step value, including 6, does nothing.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * The two prices are plain Doubles captured at construction, so step 4 checks the values as they
 * were when this object was built, while every other field is read live from its state holder.
 */
internal class EnrollmentNextStepAction(
    private val context: Context,
    private val totalContractPrice: Double,
    private val downPayment: Double,
    private val currentStepState: MutableIntState,
    private val fullNameState: MutableState<String>,
    private val fatherSpouseNameState: MutableState<String>,
    private val mobileState: MutableState<String>,
    private val nidState: MutableState<String>,
    private val presentVillageState: MutableState<String>,
    private val presentThanaState: MutableState<String>,
    private val presentDistrictState: MutableState<String>,
    private val professionState: MutableState<String>,
    private val brandState: MutableState<String>,
    private val customBrandState: MutableState<String>,
    private val modelState: MutableState<String>,
    private val imei1State: MutableState<String>,
    private val firstDueDateState: MutableState<String>,
    private val paymentPlaceState: MutableState<String>,
    private val guarantor1MobileState: MutableState<String>,
    private val customerSignatureBitmapState: MutableState<Bitmap?>,
    private val customerSignatureBytesState: MutableState<ByteArray?>
) : () -> Unit {
    override fun invoke() {
        when (currentStepState.intValue) {
            1 -> {
                // Checks run top to bottom and stop at the first failure, so the user sees one
                // message per tap.
                if (fullNameState.value.isBlank()) {
                    Toast.makeText(context, "Customer full name is required", Toast.LENGTH_SHORT).show()
                    return
                }
                if (fatherSpouseNameState.value.isBlank()) {
                    Toast.makeText(context, "Father's / Husband's name is required", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only the length is checked: "0171234567" (10 characters) is rejected, while any
                // value of 11 or more characters passes.
                if (mobileState.value.length < 11) {
                    Toast.makeText(context, "Valid 11-digit mobile number required", Toast.LENGTH_SHORT).show()
                    return
                }
                // Any value of at least 10 characters passes here, so 10, 13 and 17 characters are
                // all accepted, and so is 11.
                if (nidState.value.length < 10) {
                    Toast.makeText(context, "Valid NID number required (10, 13 or 17 digits)", Toast.LENGTH_SHORT).show()
                    return
                }
                // All three address parts must be non-blank; one shared message covers whichever
                // is missing.
                if (presentVillageState.value.isBlank() || presentThanaState.value.isBlank() || presentDistrictState.value.isBlank()) {
                    Toast.makeText(context, "Village, Thana and District are required", Toast.LENGTH_SHORT).show()
                    return
                }
                currentStepState.intValue = 2
            }
            2 -> {
                if (professionState.value.isBlank()) {
                    Toast.makeText(context, "Profession is required", Toast.LENGTH_SHORT).show()
                    return
                }
                currentStepState.intValue = 3
            }
            3 -> {
                // When the dropdown says "Other", the typed brand is used instead, so a blank
                // custom brand fails even though a brand was picked.
                val resolvedBrand = if (brandState.value == "Other") customBrandState.value else brandState.value
                if (resolvedBrand.isBlank() || modelState.value.isBlank()) {
                    Toast.makeText(context, "Brand and Model are required", Toast.LENGTH_SHORT).show()
                    return
                }
                // The exact-length test comes first, so isLuhnValid only ever receives
                // 15-character strings.
                if (imei1State.value.length != 15) {
                    Toast.makeText(context, "IMEI 1 must be 15 numeric digits", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!isLuhnValid(imei1State.value)) {
                    Toast.makeText(context, "IMEI 1 failed Luhn algorithm checksum validation", Toast.LENGTH_SHORT).show()
                    return
                }
                currentStepState.intValue = 4
            }
            4 -> {
                // A down payment of zero is allowed. With a total of 12000, a down payment of
                // 12000 passes this check but is rejected by the next one.
                if (totalContractPrice <= 0.0 || downPayment < 0.0) {
                    Toast.makeText(context, "Please enter valid total price and down payment", Toast.LENGTH_SHORT).show()
                    return
                }
                if (downPayment >= totalContractPrice) {
                    Toast.makeText(context, "Down payment must be less than total price", Toast.LENGTH_SHORT).show()
                    return
                }
                if (firstDueDateState.value.isBlank()) {
                    Toast.makeText(context, "First installment due date is required", Toast.LENGTH_SHORT).show()
                    return
                }
                if (paymentPlaceState.value.isBlank()) {
                    Toast.makeText(context, "Payment place is required", Toast.LENGTH_SHORT).show()
                    return
                }
                currentStepState.intValue = 5
            }
            5 -> {
                // The guarantor mobile is optional; an empty or prefix-only value skips its checks
                val guarantorPhone = guarantor1MobileState.value.trim().replace(Regex("[^0-9+]"), "")
                if (guarantorPhone.isNotBlank() && guarantorPhone != "+880" && guarantorPhone != "+") {
                    // Continuing the example, removing "+88" gives "01712345678", which has 11
                    // characters and so passes the length check.
                    val strippedPhone = guarantorPhone.replace("+88", "").replace("+", "")
                    // "+88 0171" normalizes to "+880171" and strips to "0171", which has 4
                    // characters and is rejected.
                    if (strippedPhone.length < 10) {
                        Toast.makeText(context, "If provided, Guarantor Mobile must be a valid phone number", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The customer mobile is normalized and stripped the same way, so the
                    // comparison ignores the "+88" prefix.
                    if (strippedPhone == mobileState.value.trim().replace(Regex("[^0-9+]"), "").replace("+88", "").replace("+", "")) {
                        Toast.makeText(context, "Guarantor mobile cannot be identical to customer mobile", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                // Either form of the signature is enough, the drawn bitmap or stored bytes.
                if (customerSignatureBitmapState.value == null && customerSignatureBytesState.value == null) {
                    Toast.makeText(context, "Customer digital signature is required", Toast.LENGTH_SHORT).show()
                    return
                }
                // There is no branch for step 6, so further calls leave the step at 6.
                currentStepState.intValue = 6
            }
        }
    }
}
