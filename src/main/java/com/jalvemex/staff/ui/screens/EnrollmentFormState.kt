package com.jalvemex.staff.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.util.EnrollmentDraftManager
import com.jalvemex.staff.util.EnrollmentDraftState
import java.io.File

internal fun isLuhnValid(number: String): Boolean {
    if (number.isEmpty() || !number.all { it.isDigit() }) return false
    val sum = number.reversed().mapIndexed { i, c ->
        val d = c - '0'
        if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
    }.sum()
    return sum % 10 == 0
}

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

internal fun persistCurrentDraft(
    context: Context,
    fullResidentialAddress: String,
    finalPermanentAddress: String,
    tenureMonths: Int,
    currentStepDelegate: MutableIntState,
    memberNoStrDelegate: MutableState<String>,
    formDateDelegate: MutableState<String>,
    fullNameDelegate: MutableState<String>,
    mobileDelegate: MutableState<String>,
    altMobileDelegate: MutableState<String>,
    fatherSpouseNameDelegate: MutableState<String>,
    dobDelegate: MutableState<String>,
    nidDelegate: MutableState<String>,
    idServiceNoDelegate: MutableState<String>,
    designationDelegate: MutableState<String>,
    genderDelegate: MutableState<String>,
    presentVillageDelegate: MutableState<String>,
    presentPostOfficeDelegate: MutableState<String>,
    presentThanaDelegate: MutableState<String>,
    presentDistrictDelegate: MutableState<String>,
    permanentVillageDelegate: MutableState<String>,
    permanentPostOfficeDelegate: MutableState<String>,
    permanentThanaDelegate: MutableState<String>,
    permanentDistrictDelegate: MutableState<String>,
    sameAsResidentialDelegate: MutableState<Boolean>,
    professionDelegate: MutableState<String>,
    institutionNameDelegate: MutableState<String>,
    institutionTypeDelegate: MutableState<String>,
    workDesignationDelegate: MutableState<String>,
    institutionBranchDelegate: MutableState<String>,
    institutionAddressDelegate: MutableState<String>,
    monthlyIncomeStrDelegate: MutableState<String>,
    bankNameDelegate: MutableState<String>,
    chequeNoDelegate: MutableState<String>,
    familyContactNameDelegate: MutableState<String>,
    familyContactRelationDelegate: MutableState<String>,
    familyContactMobileDelegate: MutableState<String>,
    brandDelegate: MutableState<String>,
    customBrandDelegate: MutableState<String>,
    modelDelegate: MutableState<String>,
    colorDelegate: MutableState<String>,
    storageDelegate: MutableState<String>,
    imei1Delegate: MutableState<String>,
    imei2Delegate: MutableState<String>,
    lockerIdDelegate: MutableState<String>,
    conditionDelegate: MutableState<String>,
    selectedAccessoriesDelegate: MutableState<Set<String>>,
    cashPriceStrDelegate: MutableState<String>,
    downPaymentStrDelegate: MutableState<String>,
    installmentFrequencyDelegate: MutableState<String>,
    isInstallmentOverriddenDelegate: MutableState<Boolean>,
    customInstallmentStrDelegate: MutableState<String>,
    firstDueDateDelegate: MutableState<String>,
    paymentPlaceDelegate: MutableState<String>,
    lateFeeRateStrDelegate: MutableState<String>,
    surchargeMonthsStrDelegate: MutableState<String>,
    surchargeAmountStrDelegate: MutableState<String>,
    downPaymentMethodDelegate: MutableState<String>,
    downPaymentRefDelegate: MutableState<String>,
    guarantor1NameDelegate: MutableState<String>,
    guarantorFatherSpouseDelegate: MutableState<String>,
    guarantor1MobileDelegate: MutableState<String>,
    guarantor1RelationDelegate: MutableState<String>,
    guarantorProfessionDelegate: MutableState<String>,
    guarantorInstitutionDelegate: MutableState<String>,
    guarantorDesignationDelegate: MutableState<String>,
    guarantorIdCardNoDelegate: MutableState<String>,
    guarantor1AddressDelegate: MutableState<String>,
    witness1NameDelegate: MutableState<String>,
    witness1MobileDelegate: MutableState<String>,
    witness2NameDelegate: MutableState<String>,
    witness2MobileDelegate: MutableState<String>,
    contractNotesDelegate: MutableState<String>,
    contractLanguageDelegate: MutableState<String>,
    consentCheckedDelegate: MutableState<Boolean>,
    totalContractPriceStrDelegate: MutableState<String>,
) {
    EnrollmentDraftManager.saveDraft(
        context,
        EnrollmentDraftState(
            currentStep = currentStepDelegate.intValue,
            memberNo = memberNoStrDelegate.value,
            formDate = formDateDelegate.value,
            customerName = fullNameDelegate.value,
            mobile = mobileDelegate.value,
            altMobile = altMobileDelegate.value,
            fatherSpouseName = fatherSpouseNameDelegate.value,
            dob = dobDelegate.value,
            nid = nidDelegate.value,
            idServiceNo = idServiceNoDelegate.value,
            designation = designationDelegate.value,
            gender = genderDelegate.value,
            occupation = professionDelegate.value,
            residentialAddress = fullResidentialAddress,
            presentVillage = presentVillageDelegate.value,
            presentPostOffice = presentPostOfficeDelegate.value,
            presentThana = presentThanaDelegate.value,
            presentDistrict = presentDistrictDelegate.value,
            permanentAddress = finalPermanentAddress,
            permanentVillage = permanentVillageDelegate.value,
            permanentPostOffice = permanentPostOfficeDelegate.value,
            permanentThana = permanentThanaDelegate.value,
            permanentDistrict = permanentDistrictDelegate.value,
            sameAddress = sameAsResidentialDelegate.value,
            profession = professionDelegate.value,
            institutionName = institutionNameDelegate.value,
            institutionType = institutionTypeDelegate.value,
            workDesignation = workDesignationDelegate.value,
            institutionAddress = institutionAddressDelegate.value,
            institutionBranch = institutionBranchDelegate.value,
            monthlyIncome = monthlyIncomeStrDelegate.value,
            bankName = bankNameDelegate.value,
            chequeNo = chequeNoDelegate.value,
            familyContactName = familyContactNameDelegate.value,
            familyContactRelation = familyContactRelationDelegate.value,
            familyContactMobile = familyContactMobileDelegate.value,
            brand = brandDelegate.value,
            customBrand = customBrandDelegate.value,
            model = modelDelegate.value,
            color = colorDelegate.value,
            storage = storageDelegate.value,
            imei1 = imei1Delegate.value,
            imei2 = imei2Delegate.value,
            lockerId = lockerIdDelegate.value,
            condition = conditionDelegate.value,
            accessories = selectedAccessoriesDelegate.value.toList(),
            cashPrice = cashPriceStrDelegate.value,
            totalContractPrice = totalContractPriceStrDelegate.value,
            downPayment = downPaymentStrDelegate.value,
            tenure = tenureMonths,
            frequency = installmentFrequencyDelegate.value,
            installmentAmount = if (isInstallmentOverriddenDelegate.value) customInstallmentStrDelegate.value else "",
            firstDueDate = firstDueDateDelegate.value,
            paymentPlace = paymentPlaceDelegate.value,
            lateFeeRate = lateFeeRateStrDelegate.value,
            surchargeMonths = surchargeMonthsStrDelegate.value,
            surchargeAmount = surchargeAmountStrDelegate.value,
            paymentMethod = downPaymentMethodDelegate.value,
            paymentReference = downPaymentRefDelegate.value,
            guarantorName = guarantor1NameDelegate.value,
            guarantorFatherSpouse = guarantorFatherSpouseDelegate.value,
            guarantorMobile = guarantor1MobileDelegate.value,
            guarantorRelation = guarantor1RelationDelegate.value,
            guarantorAddress = guarantor1AddressDelegate.value,
            guarantorProfession = guarantorProfessionDelegate.value,
            guarantorInstitution = guarantorInstitutionDelegate.value,
            guarantorDesignation = guarantorDesignationDelegate.value,
            guarantorIdCardNo = guarantorIdCardNoDelegate.value,
            witness1Name = witness1NameDelegate.value,
            witness1Mobile = witness1MobileDelegate.value,
            witness2Name = witness2NameDelegate.value,
            witness2Mobile = witness2MobileDelegate.value,
            contractNotes = contractNotesDelegate.value,
            contractLanguage = contractLanguageDelegate.value,
            consentChecked = consentCheckedDelegate.value,
        ),
    )
}
