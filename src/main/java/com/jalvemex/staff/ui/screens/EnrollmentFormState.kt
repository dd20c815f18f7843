/*
 * Saves and validates the enrollment form's state, which lives in Compose `MutableState` holders
 * owned by the calling screen. `isLuhnValid` is a pure check-digit test on a digit string. The
 * one-line accessors read or write a single holder's value, so callers can pass state objects
 * around without touching `.value` themselves. `persistCurrentDraft` reads every form holder at
 * the moment it is called. It copies them, with two caller-computed address strings and the
 * tenure, into one `EnrollmentDraftState`, which it hands to `EnrollmentDraftManager.saveDraft`.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.util.EnrollmentDraftManager
import com.jalvemex.staff.util.EnrollmentDraftState
import java.io.File

/**
 * Returns true when the digit string passes the Luhn checksum. Counting from the rightmost digit,
 * every second digit is doubled, and any doubled value above 9 has 9 subtracted. The whole sum
 * must be a multiple of 10.
 */
internal fun isLuhnValid(number: String): Boolean {
    // Empty input, or input with any non-digit character such as a space or dash, fails at once.
    // Callers must strip formatting before calling.
    if (number.isEmpty() || !number.all { it.isDigit() }) return false
    // Reversing the string makes index 0 the check digit. The doubled positions are then always
    // the odd indices, whatever the string's length. For example, "18" reverses to "81": 8 at
    // index 0 stays 8, and 1 at index 1 doubles to 2.
    val sum = number.reversed().mapIndexed { i, c ->
        val d = c - '0'
        // `c - '0'` turns the digit character into its numeric value. Subtracting 9 from a doubled
        // value of 10 to 18 gives the same result as adding its two digits, for example 8 doubles
        // to 16, and 16 - 9 = 7 = 1 + 6.
        if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
    }.sum()
    // For "18" the sum is 8 + 2 = 10, so 10 % 10 == 0 and the number is valid. "19" gives 9 + 2 =
    // 11, which fails.
    return sum % 10 == 0
}

/**
 * Each accessor in this group only reads or assigns `.value` (or `.intValue`) on the holder passed
 * in. A write through one of the setters is a Compose snapshot write, so composables that read the
 * same holder recompose. The customer and guarantor signature readers appear in two forms, with
 * and without the `Bitmap` suffix, and each pair behaves identically.
 */
internal fun readCustomerSignatureBitmap(state: MutableState<Bitmap?>) = state.value
internal fun readGuarantorSignatureBitmap(state: MutableState<Bitmap?>) = state.value
internal fun setCustomerSignatureBitmap(state: MutableState<Bitmap?>, value: Bitmap?) { state.value = value }
internal fun setCustomerSignatureBytes(state: MutableState<ByteArray?>, value: ByteArray?) { state.value = value }
internal fun readCustomerPhoto(state: MutableState<Bitmap?>) = state.value
internal fun readCustomerSignature(state: MutableState<Bitmap?>) = state.value
internal fun readGuarantorSignature(state: MutableState<Bitmap?>) = state.value
internal fun readEnrolledDeviceId(state: MutableState<String?>) = state.value
internal fun readEnrolledMemberNo(state: MutableIntState) = state.intValue
internal fun setSavedPdfFile(state: MutableState<File?>, value: File?) { state.value = value }
internal fun getSavedPdfFile(state: MutableState<File?>) = state.value
internal fun setWitness1Name(state: MutableState<String>, value: String) { state.value = value }
internal fun setWitness1Mobile(state: MutableState<String>, value: String) { state.value = value }
internal fun setWitness2Name(state: MutableState<String>, value: String) { state.value = value }
internal fun setWitness2Mobile(state: MutableState<String>, value: String) { state.value = value }

/**
 * Takes a snapshot of the whole form as a draft. The current step is saved too, so a restored
 * draft can reopen on the same page. `fullResidentialAddress`, `finalPermanentAddress` and
 * `tenureMonths` arrive as plain values already derived by the caller. Everything else is read
 * from its state holder here, so the call must come after the latest edits have been written to
 * those holders.
 */
internal fun persistCurrentDraft(
    context: Context,
    fullResidentialAddress: String,
    finalPermanentAddress: String,
    tenureMonths: Int,
    currentStepState: MutableIntState,
    memberNoStrState: MutableState<String>,
    formDateState: MutableState<String>,
    fullNameState: MutableState<String>,
    mobileState: MutableState<String>,
    altMobileState: MutableState<String>,
    fatherSpouseNameState: MutableState<String>,
    dobState: MutableState<String>,
    nidState: MutableState<String>,
    idServiceNoState: MutableState<String>,
    designationState: MutableState<String>,
    genderState: MutableState<String>,
    presentVillageState: MutableState<String>,
    presentPostOfficeState: MutableState<String>,
    presentThanaState: MutableState<String>,
    presentDistrictState: MutableState<String>,
    permanentVillageState: MutableState<String>,
    permanentPostOfficeState: MutableState<String>,
    permanentThanaState: MutableState<String>,
    permanentDistrictState: MutableState<String>,
    sameAsResidentialState: MutableState<Boolean>,
    professionState: MutableState<String>,
    institutionNameState: MutableState<String>,
    institutionTypeState: MutableState<String>,
    workDesignationState: MutableState<String>,
    institutionBranchState: MutableState<String>,
    institutionAddressState: MutableState<String>,
    monthlyIncomeStrState: MutableState<String>,
    bankNameState: MutableState<String>,
    chequeNoState: MutableState<String>,
    familyContactNameState: MutableState<String>,
    familyContactRelationState: MutableState<String>,
    familyContactMobileState: MutableState<String>,
    brandState: MutableState<String>,
    customBrandState: MutableState<String>,
    modelState: MutableState<String>,
    colorState: MutableState<String>,
    storageState: MutableState<String>,
    imei1State: MutableState<String>,
    imei2State: MutableState<String>,
    lockerIdState: MutableState<String>,
    conditionState: MutableState<String>,
    selectedAccessoriesState: MutableState<Set<String>>,
    cashPriceStrState: MutableState<String>,
    downPaymentStrState: MutableState<String>,
    installmentFrequencyState: MutableState<String>,
    isInstallmentOverriddenState: MutableState<Boolean>,
    customInstallmentStrState: MutableState<String>,
    firstDueDateState: MutableState<String>,
    paymentPlaceState: MutableState<String>,
    lateFeeRateStrState: MutableState<String>,
    surchargeMonthsStrState: MutableState<String>,
    surchargeAmountStrState: MutableState<String>,
    downPaymentMethodState: MutableState<String>,
    downPaymentRefState: MutableState<String>,
    guarantor1NameState: MutableState<String>,
    guarantorFatherSpouseState: MutableState<String>,
    guarantor1MobileState: MutableState<String>,
    guarantor1RelationState: MutableState<String>,
    guarantorProfessionState: MutableState<String>,
    guarantorInstitutionState: MutableState<String>,
    guarantorDesignationState: MutableState<String>,
    guarantorIdCardNoState: MutableState<String>,
    guarantor1AddressState: MutableState<String>,
    witness1NameState: MutableState<String>,
    witness1MobileState: MutableState<String>,
    witness2NameState: MutableState<String>,
    witness2MobileState: MutableState<String>,
    contractNotesState: MutableState<String>,
    contractLanguageState: MutableState<String>,
    consentCheckedState: MutableState<Boolean>,
    totalContractPriceStrState: MutableState<String>,
) {
    // A few fields are transformed rather than copied. `professionState` fills both `occupation`
    // and `profession`. The accessory set becomes a list in the set's iteration order.
    // `installmentAmount` is the custom installment text only when the override flag is on, and
    // otherwise the empty string. So a custom amount typed in and then un-overridden, for example
    // "2500" with the flag false, is saved as "".
    EnrollmentDraftManager.saveDraft(
        context,
        EnrollmentDraftState(
            currentStep = currentStepState.intValue,
            memberNo = memberNoStrState.value,
            formDate = formDateState.value,
            customerName = fullNameState.value,
            mobile = mobileState.value,
            altMobile = altMobileState.value,
            fatherSpouseName = fatherSpouseNameState.value,
            dob = dobState.value,
            nid = nidState.value,
            idServiceNo = idServiceNoState.value,
            designation = designationState.value,
            gender = genderState.value,
            occupation = professionState.value,
            residentialAddress = fullResidentialAddress,
            presentVillage = presentVillageState.value,
            presentPostOffice = presentPostOfficeState.value,
            presentThana = presentThanaState.value,
            presentDistrict = presentDistrictState.value,
            permanentAddress = finalPermanentAddress,
            permanentVillage = permanentVillageState.value,
            permanentPostOffice = permanentPostOfficeState.value,
            permanentThana = permanentThanaState.value,
            permanentDistrict = permanentDistrictState.value,
            sameAddress = sameAsResidentialState.value,
            profession = professionState.value,
            institutionName = institutionNameState.value,
            institutionType = institutionTypeState.value,
            workDesignation = workDesignationState.value,
            institutionAddress = institutionAddressState.value,
            institutionBranch = institutionBranchState.value,
            monthlyIncome = monthlyIncomeStrState.value,
            bankName = bankNameState.value,
            chequeNo = chequeNoState.value,
            familyContactName = familyContactNameState.value,
            familyContactRelation = familyContactRelationState.value,
            familyContactMobile = familyContactMobileState.value,
            brand = brandState.value,
            customBrand = customBrandState.value,
            model = modelState.value,
            color = colorState.value,
            storage = storageState.value,
            imei1 = imei1State.value,
            imei2 = imei2State.value,
            lockerId = lockerIdState.value,
            condition = conditionState.value,
            accessories = selectedAccessoriesState.value.toList(),
            cashPrice = cashPriceStrState.value,
            totalContractPrice = totalContractPriceStrState.value,
            downPayment = downPaymentStrState.value,
            tenure = tenureMonths,
            frequency = installmentFrequencyState.value,
            installmentAmount = if (isInstallmentOverriddenState.value) customInstallmentStrState.value else "",
            firstDueDate = firstDueDateState.value,
            paymentPlace = paymentPlaceState.value,
            lateFeeRate = lateFeeRateStrState.value,
            surchargeMonths = surchargeMonthsStrState.value,
            surchargeAmount = surchargeAmountStrState.value,
            paymentMethod = downPaymentMethodState.value,
            paymentReference = downPaymentRefState.value,
            guarantorName = guarantor1NameState.value,
            guarantorFatherSpouse = guarantorFatherSpouseState.value,
            guarantorMobile = guarantor1MobileState.value,
            guarantorRelation = guarantor1RelationState.value,
            guarantorAddress = guarantor1AddressState.value,
            guarantorProfession = guarantorProfessionState.value,
            guarantorInstitution = guarantorInstitutionState.value,
            guarantorDesignation = guarantorDesignationState.value,
            guarantorIdCardNo = guarantorIdCardNoState.value,
            witness1Name = witness1NameState.value,
            witness1Mobile = witness1MobileState.value,
            witness2Name = witness2NameState.value,
            witness2Mobile = witness2MobileState.value,
            contractNotes = contractNotesState.value,
            contractLanguage = contractLanguageState.value,
            consentChecked = consentCheckedState.value,
        ),
    )
}
