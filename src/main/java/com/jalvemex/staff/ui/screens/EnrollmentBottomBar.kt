/*
 * Renders the bottom navigation row of a six-step enrollment form and routes each button press to
 * a separate action object. The caller supplies the form's state holders. The MutableState and
 * MutableIntState fields are shared with that caller, while the plain Int, Double and String
 * fields are fixed values taken when the instance is built. Calling the instance composes the row:
 * the left slot shows Back or Cancel, and the right slot shows Next or Enroll, both chosen from
 * currentStep. Each press except Back builds EnrollmentSaveDraftAction, EnrollmentNextStepAction
 * or EnrollDeviceAction from the relevant fields and invokes it at once, so those handlers work on
 * the same holders the form uses.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel

/**
 * Holds every value the three action objects need, so the bar keeps no state of its own.
 * currentStep is the holder the bar reads most directly: it decides which buttons appear, and Back
 * changes it. uiState is a plain val, so the spinner and the enabled flag follow whatever uiState
 * this instance was built with. Derived values such as fullResidentialAddress,
 * finalPermanentAddress, tenureMonths, totalContractPrice and activeMonthlyInstallment arrive
 * already computed and are not worked out from the string holders here.
 */
internal class EnrollmentBottomBar(
    val availableSlots: Int,
    val uiState: ShopUiState,
    val currentStep: androidx.compose.runtime.MutableIntState,
    val context: android.content.Context,
    val onNavigateBack: () -> Unit,
    val fullResidentialAddress: String,
    val finalPermanentAddress: String,
    val tenureMonths: Int,
    val memberNoStr: androidx.compose.runtime.MutableState<String>,
    val formDate: androidx.compose.runtime.MutableState<String>,
    val fullName: androidx.compose.runtime.MutableState<String>,
    val mobile: androidx.compose.runtime.MutableState<String>,
    val altMobile: androidx.compose.runtime.MutableState<String>,
    val fatherSpouseName: androidx.compose.runtime.MutableState<String>,
    val dob: androidx.compose.runtime.MutableState<String>,
    val nid: androidx.compose.runtime.MutableState<String>,
    val idServiceNo: androidx.compose.runtime.MutableState<String>,
    val designation: androidx.compose.runtime.MutableState<String>,
    val gender: androidx.compose.runtime.MutableState<String>,
    val presentVillage: androidx.compose.runtime.MutableState<String>,
    val presentPostOffice: androidx.compose.runtime.MutableState<String>,
    val presentThana: androidx.compose.runtime.MutableState<String>,
    val presentDistrict: androidx.compose.runtime.MutableState<String>,
    val permanentVillage: androidx.compose.runtime.MutableState<String>,
    val permanentPostOffice: androidx.compose.runtime.MutableState<String>,
    val permanentThana: androidx.compose.runtime.MutableState<String>,
    val permanentDistrict: androidx.compose.runtime.MutableState<String>,
    val sameAsResidential: androidx.compose.runtime.MutableState<Boolean>,
    val profession: androidx.compose.runtime.MutableState<String>,
    val institutionName: androidx.compose.runtime.MutableState<String>,
    val institutionType: androidx.compose.runtime.MutableState<String>,
    val workDesignation: androidx.compose.runtime.MutableState<String>,
    val institutionBranch: androidx.compose.runtime.MutableState<String>,
    val institutionAddress: androidx.compose.runtime.MutableState<String>,
    val monthlyIncomeStr: androidx.compose.runtime.MutableState<String>,
    val bankName: androidx.compose.runtime.MutableState<String>,
    val chequeNo: androidx.compose.runtime.MutableState<String>,
    val familyContactName: androidx.compose.runtime.MutableState<String>,
    val familyContactRelation: androidx.compose.runtime.MutableState<String>,
    val familyContactMobile: androidx.compose.runtime.MutableState<String>,
    val brand: androidx.compose.runtime.MutableState<String>,
    val customBrand: androidx.compose.runtime.MutableState<String>,
    val model: androidx.compose.runtime.MutableState<String>,
    val color: androidx.compose.runtime.MutableState<String>,
    val storage: androidx.compose.runtime.MutableState<String>,
    val imei1: androidx.compose.runtime.MutableState<String>,
    val imei2: androidx.compose.runtime.MutableState<String>,
    val lockerId: androidx.compose.runtime.MutableState<String>,
    val condition: androidx.compose.runtime.MutableState<String>,
    val selectedAccessories: androidx.compose.runtime.MutableState<Set<String>>,
    val cashPriceStr: androidx.compose.runtime.MutableState<String>,
    val downPaymentStr: androidx.compose.runtime.MutableState<String>,
    val installmentFrequency: androidx.compose.runtime.MutableState<String>,
    val isInstallmentOverridden: androidx.compose.runtime.MutableState<Boolean>,
    val customInstallmentStr: androidx.compose.runtime.MutableState<String>,
    val firstDueDate: androidx.compose.runtime.MutableState<String>,
    val paymentPlace: androidx.compose.runtime.MutableState<String>,
    val lateFeeRateStr: androidx.compose.runtime.MutableState<String>,
    val surchargeMonthsStr: androidx.compose.runtime.MutableState<String>,
    val surchargeAmountStr: androidx.compose.runtime.MutableState<String>,
    val downPaymentMethod: androidx.compose.runtime.MutableState<String>,
    val downPaymentRef: androidx.compose.runtime.MutableState<String>,
    val guarantor1Name: androidx.compose.runtime.MutableState<String>,
    val guarantorFatherSpouse: androidx.compose.runtime.MutableState<String>,
    val guarantor1Mobile: androidx.compose.runtime.MutableState<String>,
    val guarantor1Relation: androidx.compose.runtime.MutableState<String>,
    val guarantorProfession: androidx.compose.runtime.MutableState<String>,
    val guarantorInstitution: androidx.compose.runtime.MutableState<String>,
    val guarantorDesignation: androidx.compose.runtime.MutableState<String>,
    val guarantorIdCardNo: androidx.compose.runtime.MutableState<String>,
    val guarantor1Address: androidx.compose.runtime.MutableState<String>,
    val witness1Name: androidx.compose.runtime.MutableState<String>,
    val witness1Mobile: androidx.compose.runtime.MutableState<String>,
    val witness2Name: androidx.compose.runtime.MutableState<String>,
    val witness2Mobile: androidx.compose.runtime.MutableState<String>,
    val contractNotes: androidx.compose.runtime.MutableState<String>,
    val contractLanguage: androidx.compose.runtime.MutableState<String>,
    val consentChecked: androidx.compose.runtime.MutableState<Boolean>,
    val totalContractPrice: Double,
    val downPayment: Double,
    val customerSignatureBitmap: androidx.compose.runtime.MutableState<android.graphics.Bitmap?>,
    val customerSignatureBytes: androidx.compose.runtime.MutableState<ByteArray?>,
    val viewModel: ShopViewModel,
    val cashPrice: Double,
    val activeMonthlyInstallment: Double,
    val selectedCustomerId: androidx.compose.runtime.MutableState<String>,
    val ledgerRegNo: androidx.compose.runtime.MutableState<String>,
    val attGuarantorNid: androidx.compose.runtime.MutableState<Boolean>,
    val attUtility: androidx.compose.runtime.MutableState<Boolean>,
    val attCheque: androidx.compose.runtime.MutableState<Boolean>,
    val attPhotos: androidx.compose.runtime.MutableState<Boolean>,
    val customerPhotoBytes: androidx.compose.runtime.MutableState<ByteArray?>,
    val guarantorSignatureBytes: androidx.compose.runtime.MutableState<ByteArray?>,
    val nidFrontBytes: androidx.compose.runtime.MutableState<ByteArray?>,
    val nidBackBytes: androidx.compose.runtime.MutableState<ByteArray?>,
    val enrolledDeviceId: androidx.compose.runtime.MutableState<String?>,
    val enrolledQrJson: androidx.compose.runtime.MutableState<String>,
    val enrolledMemberNo: androidx.compose.runtime.MutableIntState,
    val showSuccessDialog: androidx.compose.runtime.MutableState<Boolean>,
    val totalContractPriceStr: androidx.compose.runtime.MutableState<String>,
) {
    // Makes the instance callable as a composable, so a caller writes EnrollmentBottomBar(...)()
    // inside its own composition. It reads currentStep.intValue, consentChecked.value and
    // uiState.isLoading while composing, so a change to either holder recomposes the row. Step
    // values map to buttons as follows: 1 or less gives Cancel and Next, 2 to 5 give Back and
    // Next, and 6 or more gives Back and Enroll.
    @Composable
    operator fun invoke() {
        // SpaceBetween pins the single left button to the start edge and the single right button
        // to the end edge, and each branch below emits exactly one button per side.
        // CenterVertically lines up buttons of differing heights, since the Cancel TextButton sets
        // no minimum height while the others use AppSpacing.minTouchTarget.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.screenPadding, vertical = AppSpacing.sm),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // First step offers cancel instead of going back
            if (currentStep.intValue > 1) {
                // The click lambda is remembered without keys, so it is created once for this
                // position and keeps the currentStep holder it first captured. It still sees each
                // new step because it reads and writes intValue on that holder at click time. This
                // branch exists only while the step is above 1, so a press moves at most down to
                // 1, for example from 4 to 3 or from 2 to 1, and at 1 Cancel takes its place. Back
                // calls no action object and leaves every form field untouched.
                OutlinedButton(
                    onClick = remember { { currentStep.intValue -= 1 } },
                    modifier = Modifier.defaultMinSize(minHeight = AppSpacing.minTouchTarget),
                    shape = RoundedCornerShape(AppSpacing.buttonRadius)
                ) {
                    // The label is a string literal, so it does not follow contractLanguage or any
                    // string resource, and the same holds for Cancel, Next and Enroll.
                    Text("Back")
                }
            } else {
                // On the first step, Cancel passes every form field, the derived addresses, tenure
                // and `onNavigateBack` to `EnrollmentSaveDraftAction`. Leaving the screen from step 1
                // therefore goes through that handler rather than navigating away directly. A
                // field added to the form must also be added to this call if the cancel handler is
                // to see it.
                TextButton(
                    onClick = {
                        EnrollmentSaveDraftAction(
                            context,
                            onNavigateBack,
                            fullResidentialAddress,
                            finalPermanentAddress,
                            tenureMonths,
                            currentStep,
                            memberNoStr,
                            formDate,
                            fullName,
                            mobile,
                            altMobile,
                            fatherSpouseName,
                            dob,
                            nid,
                            idServiceNo,
                            designation,
                            gender,
                            presentVillage,
                            presentPostOffice,
                            presentThana,
                            presentDistrict,
                            permanentVillage,
                            permanentPostOffice,
                            permanentThana,
                            permanentDistrict,
                            sameAsResidential,
                            profession,
                            institutionName,
                            institutionType,
                            workDesignation,
                            institutionBranch,
                            institutionAddress,
                            monthlyIncomeStr,
                            bankName,
                            chequeNo,
                            familyContactName,
                            familyContactRelation,
                            familyContactMobile,
                            brand,
                            customBrand,
                            model,
                            color,
                            storage,
                            imei1,
                            imei2,
                            lockerId,
                            condition,
                            selectedAccessories,
                            cashPriceStr,
                            downPaymentStr,
                            installmentFrequency,
                            isInstallmentOverridden,
                            customInstallmentStr,
                            firstDueDate,
                            paymentPlace,
                            lateFeeRateStr,
                            surchargeMonthsStr,
                            surchargeAmountStr,
                            downPaymentMethod,
                            downPaymentRef,
                            guarantor1Name,
                            guarantorFatherSpouse,
                            guarantor1Mobile,
                            guarantor1Relation,
                            guarantorProfession,
                            guarantorInstitution,
                            guarantorDesignation,
                            guarantorIdCardNo,
                            guarantor1Address,
                            witness1Name,
                            witness1Mobile,
                            witness2Name,
                            witness2Mobile,
                            contractNotes,
                            contractLanguage,
                            consentChecked,
                            totalContractPriceStr,
                        )()
                    }
                ) {
                    // Cancel is a TextButton with default size and shape, so it looks lighter than
                    // Back even though it sits in the same slot.
                    Text("Cancel")
                }
            }

            // Steps before the last one advance; the last step (6) submits the enrollment
            if (currentStep.intValue < 6) {
                // Next hands `EnrollmentNextStepAction` only a subset of the fields plus
                // `currentStep`. Any field not in this list cannot be inspected by that handler
                // before the step changes. The signature bitmap and byte holders are passed
                // together, so the handler can work with both forms of the customer signature.
                Button(
                    onClick = {
                        EnrollmentNextStepAction(
                            context,
                            totalContractPrice,
                            downPayment,
                            currentStep,
                            fullName,
                            fatherSpouseName,
                            mobile,
                            nid,
                            presentVillage,
                            presentThana,
                            presentDistrict,
                            profession,
                            brand,
                            customBrand,
                            model,
                            imei1,
                            firstDueDate,
                            paymentPlace,
                            guarantor1Mobile,
                            customerSignatureBitmap,
                            customerSignatureBytes,
                        )()
                    },
                    modifier = Modifier.defaultMinSize(minHeight = AppSpacing.minTouchTarget),
                    shape = RoundedCornerShape(AppSpacing.buttonRadius),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    // This click lambda is not remembered, so a new one is made on each
                    // composition, and a new EnrollmentNextStepAction is built on each press. The
                    // handler receives totalContractPrice and downPayment as the fixed values this
                    // instance holds, and the listed holders with their current contents.
                    Text("Next")
                }
            } else {
                // Enroll accepts taps only when all three conditions hold. With availableSlots at
                // 0 the button stays disabled even when consent is ticked; with availableSlots 3,
                // consent ticked and isLoading false, it is enabled. While isLoading is true the
                // button is disabled, so a second tap cannot start another EnrollDeviceAction
                // during a running request. Reading consentChecked.value here means ticking the
                // consent box recomposes this button.
                val enabled = availableSlots > 0 && consentChecked.value && !uiState.isLoading
                // EnrollDeviceAction gets the customer, guarantor, device and payment holders, the
                // image byte holders, the viewModel and the computed prices, plus availableSlots
                // and consentChecked, which also gate enabled. The last four arguments are
                // writable holders shared with the caller, so a result set inside the handler can
                // reach the rest of the screen. Arguments are positional and many share the type
                // MutableState<String>, so a swapped pair would still compile; institutionAddress
                // comes before institutionBranch here, the reverse of this class's field order.
                Button(
                    onClick = {
                        EnrollDeviceAction(
                            availableSlots,
                            context,
                            fullResidentialAddress,
                            finalPermanentAddress,
                            viewModel,
                            cashPrice,
                            totalContractPrice,
                            downPayment,
                            tenureMonths,
                            activeMonthlyInstallment,
                            consentChecked,
                            selectedCustomerId,
                            ledgerRegNo,
                            formDate,
                            fullName,
                            mobile,
                            altMobile,
                            nid,
                            idServiceNo,
                            designation,
                            dob,
                            gender,
                            profession,
                            fatherSpouseName,
                            presentVillage,
                            presentPostOffice,
                            presentThana,
                            presentDistrict,
                            permanentVillage,
                            permanentPostOffice,
                            permanentThana,
                            permanentDistrict,
                            sameAsResidential,
                            institutionName,
                            institutionType,
                            workDesignation,
                            institutionAddress,
                            institutionBranch,
                            monthlyIncomeStr,
                            bankName,
                            chequeNo,
                            familyContactName,
                            familyContactRelation,
                            familyContactMobile,
                            guarantor1Name,
                            guarantorFatherSpouse,
                            guarantor1Mobile,
                            guarantor1Relation,
                            guarantorProfession,
                            guarantorInstitution,
                            guarantorDesignation,
                            guarantorIdCardNo,
                            guarantor1Address,
                            contractLanguage,
                            contractNotes,
                            brand,
                            customBrand,
                            witness1Name,
                            witness1Mobile,
                            witness2Name,
                            witness2Mobile,
                            attGuarantorNid,
                            attUtility,
                            attCheque,
                            attPhotos,
                            imei1,
                            imei2,
                            lockerId,
                            model,
                            color,
                            storage,
                            condition,
                            selectedAccessories,
                            installmentFrequency,
                            firstDueDate,
                            paymentPlace,
                            lateFeeRateStr,
                            surchargeMonthsStr,
                            surchargeAmountStr,
                            downPaymentMethod,
                            downPaymentRef,
                            customerPhotoBytes,
                            customerSignatureBytes,
                            guarantorSignatureBytes,
                            nidFrontBytes,
                            nidBackBytes,
                            enrolledDeviceId,
                            enrolledQrJson,
                            enrolledMemberNo,
                            showSuccessDialog,
                        )()
                    },
                    modifier = Modifier.defaultMinSize(minHeight = AppSpacing.minTouchTarget),
                    enabled = enabled,
                    shape = RoundedCornerShape(AppSpacing.buttonRadius),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    // isLoading is read from the same uiState used for enabled, so the spinner
                    // shows only while the button is also disabled.
                    if (uiState.isLoading) {
                        // The indicator replaces the label inside the button while isLoading is
                        // true. The Enroll text returns once an instance built with a uiState
                        // whose isLoading is false is composed.
                        CircularProgressIndicator()
                    } else {
                        // The label is shown whenever isLoading is false, including when the
                        // button is disabled for lack of slots or consent, so a greyed Enroll
                        // label alone does not show which condition failed.
                        Text("Enroll")
                    }
                }
            }
        }
    }
}
