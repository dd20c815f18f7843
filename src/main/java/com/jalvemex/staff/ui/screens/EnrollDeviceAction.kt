/*
 * Collects an enrollment form's values and hands them to the view model as one enrollment request.
 * Values passed in as plain constructor arguments (slot count, addresses, prices, tenure) are
 * fixed when the object is built, while every form field is read from its Compose state holder
 * only when invoke runs. invoke first checks slots and consent. It then assembles a Customer, the
 * brand, a witness list and attachment flags, and passes them with the device and payment fields
 * to enrollDeviceDetailed. The result callback either forwards the device ID, QR payload and
 * member number, along with the four enrolled-result state holders, to onEnrollmentSuccess, or
 * shows a failure toast.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.viewmodel.ShopViewModel

/** Submit handler of the enrollment form: checks slots and consent, builds the customer and enrolls the device. */
internal class EnrollDeviceAction(
    private val availableSlots: Int,
    private val context: Context,
    private val fullResidentialAddress: String,
    private val finalPermanentAddress: String,
    private val viewModel: ShopViewModel,
    private val cashPrice: Double,
    private val totalContractPrice: Double,
    private val downPayment: Double,
    private val tenureMonths: Int,
    private val activeMonthlyInstallment: Double,
    private val consentCheckedState: MutableState<Boolean>,
    private val selectedCustomerIdState: MutableState<String>,
    private val ledgerRegNoState: MutableState<String>,
    private val formDateState: MutableState<String>,
    private val fullNameState: MutableState<String>,
    private val mobileState: MutableState<String>,
    private val altMobileState: MutableState<String>,
    private val nidState: MutableState<String>,
    private val idServiceNoState: MutableState<String>,
    private val designationState: MutableState<String>,
    private val dobState: MutableState<String>,
    private val genderState: MutableState<String>,
    private val professionState: MutableState<String>,
    private val fatherSpouseNameState: MutableState<String>,
    private val presentVillageState: MutableState<String>,
    private val presentPostOfficeState: MutableState<String>,
    private val presentThanaState: MutableState<String>,
    private val presentDistrictState: MutableState<String>,
    private val permanentVillageState: MutableState<String>,
    private val permanentPostOfficeState: MutableState<String>,
    private val permanentThanaState: MutableState<String>,
    private val permanentDistrictState: MutableState<String>,
    private val sameAsResidentialState: MutableState<Boolean>,
    private val institutionNameState: MutableState<String>,
    private val institutionTypeState: MutableState<String>,
    private val workDesignationState: MutableState<String>,
    private val institutionAddressState: MutableState<String>,
    private val institutionBranchState: MutableState<String>,
    private val monthlyIncomeStrState: MutableState<String>,
    private val bankNameState: MutableState<String>,
    private val chequeNoState: MutableState<String>,
    private val familyContactNameState: MutableState<String>,
    private val familyContactRelationState: MutableState<String>,
    private val familyContactMobileState: MutableState<String>,
    private val guarantor1NameState: MutableState<String>,
    private val guarantorFatherSpouseState: MutableState<String>,
    private val guarantor1MobileState: MutableState<String>,
    private val guarantor1RelationState: MutableState<String>,
    private val guarantorProfessionState: MutableState<String>,
    private val guarantorInstitutionState: MutableState<String>,
    private val guarantorDesignationState: MutableState<String>,
    private val guarantorIdCardNoState: MutableState<String>,
    private val guarantor1AddressState: MutableState<String>,
    private val contractLanguageState: MutableState<String>,
    private val contractNotesState: MutableState<String>,
    private val brandState: MutableState<String>,
    private val customBrandState: MutableState<String>,
    private val witness1NameState: MutableState<String>,
    private val witness1MobileState: MutableState<String>,
    private val witness2NameState: MutableState<String>,
    private val witness2MobileState: MutableState<String>,
    private val attGuarantorNidState: MutableState<Boolean>,
    private val attUtilityState: MutableState<Boolean>,
    private val attChequeState: MutableState<Boolean>,
    private val attPhotosState: MutableState<Boolean>,
    private val imei1State: MutableState<String>,
    private val imei2State: MutableState<String>,
    private val lockerIdState: MutableState<String>,
    private val modelState: MutableState<String>,
    private val colorState: MutableState<String>,
    private val storageState: MutableState<String>,
    private val conditionState: MutableState<String>,
    private val selectedAccessoriesState: MutableState<Set<String>>,
    private val installmentFrequencyState: MutableState<String>,
    private val firstDueDateState: MutableState<String>,
    private val paymentPlaceState: MutableState<String>,
    private val lateFeeRateStrState: MutableState<String>,
    private val surchargeMonthsStrState: MutableState<String>,
    private val surchargeAmountStrState: MutableState<String>,
    private val downPaymentMethodState: MutableState<String>,
    private val downPaymentRefState: MutableState<String>,
    private val customerPhotoBytesState: MutableState<ByteArray?>,
    private val customerSignatureBytesState: MutableState<ByteArray?>,
    private val guarantorSignatureBytesState: MutableState<ByteArray?>,
    private val nidFrontBytesState: MutableState<ByteArray?>,
    private val nidBackBytesState: MutableState<ByteArray?>,
    private val enrolledDeviceIdState: MutableState<String?>,
    private val enrolledQrJsonState: MutableState<String>,
    private val enrolledMemberNoState: MutableIntState,
    private val showSuccessDialogState: MutableState<Boolean>
) : () -> Unit {
    // Runs the checks in a fixed order: slots first, then consent. Each failed check shows a toast
    // and returns before any Customer is built or the view model is called. With zero slots, only
    // the slot toast appears, even if consent is also unchecked.
    override fun invoke() {
        // Any count below one blocks enrollment, so zero and negative values are both stopped
        // here.
        if (availableSlots < 1) {
            Toast.makeText(context, "No available slots! Please purchase slots first.", Toast.LENGTH_LONG).show()
            return
        }
        // The consent checkbox is read at call time, so the check reflects its state when the form
        // is submitted.
        if (!consentCheckedState.value) {
            Toast.makeText(context, "Customer consent agreement must be checked", Toast.LENGTH_SHORT).show()
            return
        }
        // Most free-text fields are trimmed, but id, formDate, gender, profession, both relation
        // fields and contractLanguage are passed as they are. The profession value fills both
        // occupation and profession, and the ledger number fills both ledgerRegNo and
        // shopLedgerNo. The two full addresses come from the constructor snapshots. Monthly income
        // that fails to parse falls back to 0.0: "25000" gives 25000.0, while "" or "abc" gives
        // 0.0.
        val customer = Customer(
            id = selectedCustomerIdState.value,
            formDate = formDateState.value,
            name = fullNameState.value.trim(),
            phone = mobileState.value.trim(),
            altMobile = altMobileState.value.trim(),
            nid = nidState.value.trim(),
            idServiceNo = idServiceNoState.value.trim(),
            designation = designationState.value.trim(),
            workDesignation = workDesignationState.value.trim(),
            dob = dobState.value.trim(),
            gender = genderState.value,
            occupation = professionState.value,
            profession = professionState.value,
            fatherSpouseName = fatherSpouseNameState.value.trim(),
            ledgerRegNo = ledgerRegNoState.value.trim(),
            shopLedgerNo = ledgerRegNoState.value.trim(),
            address = fullResidentialAddress.trim(),
            presentVillage = presentVillageState.value.trim(),
            presentPostOffice = presentPostOfficeState.value.trim(),
            presentThana = presentThanaState.value.trim(),
            presentDistrict = presentDistrictState.value.trim(),
            permanentAddress = finalPermanentAddress.trim(),
            permanentVillage = permanentVillageState.value.trim(),
            permanentPostOffice = permanentPostOfficeState.value.trim(),
            permanentThana = permanentThanaState.value.trim(),
            permanentDistrict = permanentDistrictState.value.trim(),
            samePermanentAddress = sameAsResidentialState.value,
            institutionName = institutionNameState.value.trim(),
            institutionType = institutionTypeState.value.trim(),
            institutionAddress = institutionAddressState.value.trim(),
            institutionBranch = institutionBranchState.value.trim(),
            monthlyIncome = monthlyIncomeStrState.value.toDoubleOrNull() ?: 0.0,
            bankName = bankNameState.value.trim(),
            chequeNo = chequeNoState.value.trim(),
            familyContactName = familyContactNameState.value.trim(),
            familyContactRelation = familyContactRelationState.value,
            familyContactMobile = familyContactMobileState.value.trim(),
            guarantorName = guarantor1NameState.value.trim(),
            guarantorFatherSpouse = guarantorFatherSpouseState.value.trim(),
            guarantorPhone = guarantor1MobileState.value.trim(),
            guarantorRelation = guarantor1RelationState.value,
            guarantorIdCardNo = guarantorIdCardNoState.value.trim(),
            guarantorProfession = guarantorProfessionState.value.trim(),
            guarantorInstitution = guarantorInstitutionState.value.trim(),
            guarantorDesignation = guarantorDesignationState.value.trim(),
            guarantorAddress = guarantor1AddressState.value.trim(),
            notes = contractNotesState.value.trim(),
            contractLanguage = contractLanguageState.value
        )
        // The match against "Other" is exact and case-sensitive. When it matches, the custom brand
        // text is used instead. If that text is blank, the brand sent is empty, because it is only
        // trimmed later at the call.
        val finalBrand = if (brandState.value == "Other") customBrandState.value else brandState.value
        // Holds zero to two witness maps, each with "name" and "phone" keys. The list is built in
        // slot order.
        val witnessesList = mutableListOf<Map<String, String>>()
        // A witness is kept if either the name or the mobile is non-blank. A witness with only a
        // mobile is stored with an empty name.
        if (witness1NameState.value.isNotBlank() || witness1MobileState.value.isNotBlank()) {
            witnessesList.add(mapOf("name" to witness1NameState.value.trim(), "phone" to witness1MobileState.value.trim()))
        }
        // This check does not depend on witness 1. If only witness 2 is filled in, the list holds
        // a single entry, so a witness's position in the list does not always match its slot on
        // the form.
        if (witness2NameState.value.isNotBlank() || witness2MobileState.value.isNotBlank()) {
            witnessesList.add(mapOf("name" to witness2NameState.value.trim(), "phone" to witness2MobileState.value.trim()))
        }
        // All four keys are always present, each mapped to its checkbox value, so unchecked
        // attachments are sent as false rather than left out.
        val attachmentFlags = mapOf(
            "guarantorNid" to attGuarantorNidState.value,
            "utilityBill" to attUtilityState.value,
            "chequeLeaf" to attChequeState.value,
            "photos" to attPhotosState.value
        )
        // The locker ID falls back to imei1 when it is blank. ifBlank returns the untrimmed IMEI,
        // and trim then applies to whichever value was chosen, so a locker field of "  " with
        // imei1 " 123 " yields "123". Text that fails to parse for the late fee rate, surcharge
        // months or surcharge amount falls back to 10.0, 12 and 5000.0. A typed "0" parses and is
        // kept as zero. The accessory set becomes a list in the set's iteration order. The image
        // byte arrays may be null and are passed as they are. The prices, down payment, tenure and
        // installment come from the constructor values.
        viewModel.enrollDeviceDetailed(
            customer = customer,
            imei1 = imei1State.value.trim(),
            imei2 = imei2State.value.trim(),
            lockerId = lockerIdState.value.ifBlank { imei1State.value }.trim(),
            brand = finalBrand.trim(),
            model = modelState.value.trim(),
            color = colorState.value.trim(),
            storage = storageState.value.trim(),
            condition = conditionState.value,
            accessories = selectedAccessoriesState.value.toList(),
            cashPrice = cashPrice,
            totalPrice = totalContractPrice,
            downPayment = downPayment,
            tenureMonths = tenureMonths,
            monthlyInstallment = activeMonthlyInstallment,
            installmentFrequency = installmentFrequencyState.value,
            firstInstallmentDueDate = firstDueDateState.value,
            paymentPlaceInBranch = paymentPlaceState.value.trim(),
            lateFeeRate = lateFeeRateStrState.value.toDoubleOrNull() ?: 10.0,
            surchargeAfterMonths = surchargeMonthsStrState.value.toIntOrNull() ?: 12,
            surchargeAmount = surchargeAmountStrState.value.toDoubleOrNull() ?: 5000.0,
            paidBy = downPaymentMethodState.value,
            refNo = downPaymentRefState.value.trim(),
            contractLang = contractLanguageState.value,
            witnesses = witnessesList,
            attachments = attachmentFlags,
            customerPhotoBytes = customerPhotoBytesState.value,
            customerSignatureBytes = customerSignatureBytesState.value,
            guarantorSignatureBytes = guarantorSignatureBytesState.value,
            nidFrontBytes = nidFrontBytesState.value,
            nidBackBytes = nidBackBytesState.value,
            onResult = { deviceId: String?, jsonPayloadQR: String?, memberNo: Int ->
                if (deviceId != null) {
                    // Success is decided by a non-null device ID alone. A missing QR payload is
                    // stored as an empty string rather than null.
                    onEnrollmentSuccess(context, enrolledDeviceIdState, enrolledQrJsonState, enrolledMemberNoState, showSuccessDialogState)(deviceId, jsonPayloadQR ?: "", memberNo)
                } else {
                    // The failure path ignores the QR payload and member number and changes none
                    // of the enrolled-result states, so no success dialog is triggered from here.
                    Toast.makeText(context, "Enrollment failed", Toast.LENGTH_LONG).show()
                }
            })
    }
}
