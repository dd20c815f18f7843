package com.jalvemex.staff.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Next-step handler for the enrollment wizard. It validates only the fields of the current step.
 * The first failing check shows a toast and returns with the step unchanged. When all checks pass,
 * the step advances by exactly one. totalContractPrice and downPayment are copies taken at
 * construction.
 */
internal class EnrollmentNextStepAction(
    private val context: Context,
    private val totalContractPrice: Double,
    private val downPayment: Double,
    private val currentStepDelegate: MutableIntState,
    private val fullNameDelegate: MutableState<String>,
    private val fatherSpouseNameDelegate: MutableState<String>,
    private val mobileDelegate: MutableState<String>,
    private val nidDelegate: MutableState<String>,
    private val presentVillageDelegate: MutableState<String>,
    private val presentThanaDelegate: MutableState<String>,
    private val presentDistrictDelegate: MutableState<String>,
    private val professionDelegate: MutableState<String>,
    private val brandDelegate: MutableState<String>,
    private val customBrandDelegate: MutableState<String>,
    private val modelDelegate: MutableState<String>,
    private val imei1Delegate: MutableState<String>,
    private val firstDueDateDelegate: MutableState<String>,
    private val paymentPlaceDelegate: MutableState<String>,
    private val guarantor1MobileDelegate: MutableState<String>,
    private val customerSignatureBitmapDelegate: MutableState<Bitmap?>,
    private val customerSignatureBytesDelegate: MutableState<ByteArray?>
) : () -> Unit {
    override fun invoke() {
        // Steps outside 1–5, including 6, have no branch, so invoking there does nothing.
        when (currentStepDelegate.intValue) {
            1 -> {
                if (fullNameDelegate.value.isBlank()) {
                    Toast.makeText(context, "Customer full name is required", Toast.LENGTH_SHORT).show()
                    return
                }
                if (fatherSpouseNameDelegate.value.isBlank()) {
                    Toast.makeText(context, "Father's / Husband's name is required", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only the length is checked, so any value of 11 or more characters passes.
                if (mobileDelegate.value.length < 11) {
                    Toast.makeText(context, "Valid 11-digit mobile number required", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only a minimum of 10 characters is enforced here.
                if (nidDelegate.value.length < 10) {
                    Toast.makeText(context, "Valid NID number required (10, 13 or 17 digits)", Toast.LENGTH_SHORT).show()
                    return
                }
                if (presentVillageDelegate.value.isBlank() || presentThanaDelegate.value.isBlank() || presentDistrictDelegate.value.isBlank()) {
                    Toast.makeText(context, "Village, Thana and District are required", Toast.LENGTH_SHORT).show()
                    return
                }
                currentStepDelegate.intValue = 2
            }
            2 -> {
                if (professionDelegate.value.isBlank()) {
                    Toast.makeText(context, "Profession is required", Toast.LENGTH_SHORT).show()
                    return
                }
                currentStepDelegate.intValue = 3
            }
            3 -> {
                // Choosing "Other" makes the free-text custom brand the value that must be
                // non-blank.
                val resolvedBrand = if (brandDelegate.value == "Other") customBrandDelegate.value else brandDelegate.value
                if (resolvedBrand.isBlank() || modelDelegate.value.isBlank()) {
                    Toast.makeText(context, "Brand and Model are required", Toast.LENGTH_SHORT).show()
                    return
                }
                // Exactly 15 characters; the length test runs first, so the checksum only sees
                // 15-character values.
                if (imei1Delegate.value.length != 15) {
                    Toast.makeText(context, "IMEI 1 must be 15 numeric digits", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!isLuhnValid(imei1Delegate.value)) {
                    Toast.makeText(context, "IMEI 1 failed Luhn algorithm checksum validation", Toast.LENGTH_SHORT).show()
                    return
                }
                currentStepDelegate.intValue = 4
            }
            4 -> {
                // The total must be positive, while a down payment of zero is accepted.
                if (totalContractPrice <= 0.0 || downPayment < 0.0) {
                    Toast.makeText(context, "Please enter valid total price and down payment", Toast.LENGTH_SHORT).show()
                    return
                }
                // Equal amounts are rejected. For example, a total of 20000 with 20000 down fails,
                // and 19999 down passes.
                if (downPayment >= totalContractPrice) {
                    Toast.makeText(context, "Down payment must be less than total price", Toast.LENGTH_SHORT).show()
                    return
                }
                if (firstDueDateDelegate.value.isBlank()) {
                    Toast.makeText(context, "First installment due date is required", Toast.LENGTH_SHORT).show()
                    return
                }
                if (paymentPlaceDelegate.value.isBlank()) {
                    Toast.makeText(context, "Payment place is required", Toast.LENGTH_SHORT).show()
                    return
                }
                currentStepDelegate.intValue = 5
            }
            5 -> {
                // The guarantor mobile is optional; an empty or prefix-only value skips its checks
                val guarantorPhone = guarantor1MobileDelegate.value.trim().replace(Regex("[^0-9+]"), "")
                // A value reduced to only "+" or "+880" counts as not provided.
                if (guarantorPhone.isNotBlank() && guarantorPhone != "+880" && guarantorPhone != "+") {
                    // Every "+88" occurrence is removed, then any remaining "+". For example,
                    // "+8801000000000" becomes "01000000000", which is 11 characters and passes.
                    val strippedPhone = guarantorPhone.replace("+88", "").replace("+", "")
                    if (strippedPhone.length < 10) {
                        Toast.makeText(context, "If provided, Guarantor Mobile must be a valid phone number", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The customer mobile is normalized and stripped the same way, so the
                    // comparison ignores the "+88" prefix.
                    if (strippedPhone == mobileDelegate.value.trim().replace(Regex("[^0-9+]"), "").replace("+88", "").replace("+", "")) {
                        Toast.makeText(context, "Guarantor mobile cannot be identical to customer mobile", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                // Either a drawn bitmap or stored signature bytes satisfies this check; only both
                // being null blocks the step.
                if (customerSignatureBitmapDelegate.value == null && customerSignatureBytesDelegate.value == null) {
                    Toast.makeText(context, "Customer digital signature is required", Toast.LENGTH_SHORT).show()
                    return
                }
                currentStepDelegate.intValue = 6
            }
        }
    }
}
