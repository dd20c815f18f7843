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
    private val consentCheckedDelegate: MutableState<Boolean>,
    private val selectedCustomerIdDelegate: MutableState<String>,
    private val ledgerRegNoDelegate: MutableState<String>,
    private val formDateDelegate: MutableState<String>,
    private val fullNameDelegate: MutableState<String>,
    private val mobileDelegate: MutableState<String>,
    private val altMobileDelegate: MutableState<String>,
    private val nidDelegate: MutableState<String>,
    private val idServiceNoDelegate: MutableState<String>,
    private val designationDelegate: MutableState<String>,
    private val dobDelegate: MutableState<String>,
    private val genderDelegate: MutableState<String>,
    private val professionDelegate: MutableState<String>,
    private val fatherSpouseNameDelegate: MutableState<String>,
    private val presentVillageDelegate: MutableState<String>,
    private val presentPostOfficeDelegate: MutableState<String>,
    private val presentThanaDelegate: MutableState<String>,
    private val presentDistrictDelegate: MutableState<String>,
    private val permanentVillageDelegate: MutableState<String>,
    private val permanentPostOfficeDelegate: MutableState<String>,
    private val permanentThanaDelegate: MutableState<String>,
    private val permanentDistrictDelegate: MutableState<String>,
    private val sameAsResidentialDelegate: MutableState<Boolean>,
    private val institutionNameDelegate: MutableState<String>,
    private val institutionTypeDelegate: MutableState<String>,
    private val workDesignationDelegate: MutableState<String>,
    private val institutionAddressDelegate: MutableState<String>,
    private val institutionBranchDelegate: MutableState<String>,
    private val monthlyIncomeStrDelegate: MutableState<String>,
    private val bankNameDelegate: MutableState<String>,
    private val chequeNoDelegate: MutableState<String>,
    private val familyContactNameDelegate: MutableState<String>,
    private val familyContactRelationDelegate: MutableState<String>,
    private val familyContactMobileDelegate: MutableState<String>,
    private val guarantor1NameDelegate: MutableState<String>,
    private val guarantorFatherSpouseDelegate: MutableState<String>,
    private val guarantor1MobileDelegate: MutableState<String>,
    private val guarantor1RelationDelegate: MutableState<String>,
    private val guarantorProfessionDelegate: MutableState<String>,
    private val guarantorInstitutionDelegate: MutableState<String>,
    private val guarantorDesignationDelegate: MutableState<String>,
    private val guarantorIdCardNoDelegate: MutableState<String>,
    private val guarantor1AddressDelegate: MutableState<String>,
    private val contractLanguageDelegate: MutableState<String>,
    private val contractNotesDelegate: MutableState<String>,
    private val brandDelegate: MutableState<String>,
    private val customBrandDelegate: MutableState<String>,
    private val witness1NameDelegate: MutableState<String>,
    private val witness1MobileDelegate: MutableState<String>,
    private val witness2NameDelegate: MutableState<String>,
    private val witness2MobileDelegate: MutableState<String>,
    private val attGuarantorNidDelegate: MutableState<Boolean>,
    private val attUtilityDelegate: MutableState<Boolean>,
    private val attChequeDelegate: MutableState<Boolean>,
    private val attPhotosDelegate: MutableState<Boolean>,
    private val imei1Delegate: MutableState<String>,
    private val imei2Delegate: MutableState<String>,
    private val lockerIdDelegate: MutableState<String>,
    private val modelDelegate: MutableState<String>,
    private val colorDelegate: MutableState<String>,
    private val storageDelegate: MutableState<String>,
    private val conditionDelegate: MutableState<String>,
    private val selectedAccessoriesDelegate: MutableState<Set<String>>,
    private val installmentFrequencyDelegate: MutableState<String>,
    private val firstDueDateDelegate: MutableState<String>,
    private val paymentPlaceDelegate: MutableState<String>,
    private val lateFeeRateStrDelegate: MutableState<String>,
    private val surchargeMonthsStrDelegate: MutableState<String>,
    private val surchargeAmountStrDelegate: MutableState<String>,
    private val downPaymentMethodDelegate: MutableState<String>,
    private val downPaymentRefDelegate: MutableState<String>,
    private val customerPhotoBytesDelegate: MutableState<ByteArray?>,
    private val customerSignatureBytesDelegate: MutableState<ByteArray?>,
    private val guarantorSignatureBytesDelegate: MutableState<ByteArray?>,
    private val nidFrontBytesDelegate: MutableState<ByteArray?>,
    private val nidBackBytesDelegate: MutableState<ByteArray?>,
    private val enrolledDeviceIdDelegate: MutableState<String?>,
    private val enrolledQrJsonDelegate: MutableState<String>,
    private val enrolledMemberNoDelegate: MutableIntState,
    private val showSuccessDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    // Plain constructor values (slots, prices, addresses) are fixed when this action is built. The
    // state holders are read when the handler runs, so they reflect the form as it is at the
    // moment of submit.
    override fun invoke() {
        // Zero or negative slots stop the submit before consent is checked, and nothing is sent to
        // the view model.
        if (availableSlots < 1) {
            Toast.makeText(context, "No available slots! Please purchase slots first.", Toast.LENGTH_LONG).show()
            return
        }
        // Without consent the form is left unchanged and no enrollment call is made.
        if (!consentCheckedDelegate.value) {
            Toast.makeText(context, "Customer consent agreement must be checked", Toast.LENGTH_SHORT).show()
            return
        }
        // Unparsable or empty income is stored as 0.0. The ledger/registration field fills both
        // ledger fields. Gender, occupation, relations, language and form date are passed without
        // trimming, unlike the typed text fields.
        val customer = Customer(
            id = selectedCustomerIdDelegate.value,
            formDate = formDateDelegate.value,
            name = fullNameDelegate.value.trim(),
            phone = mobileDelegate.value.trim(),
            altMobile = altMobileDelegate.value.trim(),
            nid = nidDelegate.value.trim(),
            idServiceNo = idServiceNoDelegate.value.trim(),
            designation = designationDelegate.value.trim(),
            workDesignation = workDesignationDelegate.value.trim(),
            dob = dobDelegate.value.trim(),
            gender = genderDelegate.value,
            occupation = professionDelegate.value,
            profession = professionDelegate.value,
            fatherSpouseName = fatherSpouseNameDelegate.value.trim(),
            ledgerRegNo = ledgerRegNoDelegate.value.trim(),
            shopLedgerNo = ledgerRegNoDelegate.value.trim(),
            address = fullResidentialAddress.trim(),
            presentVillage = presentVillageDelegate.value.trim(),
            presentPostOffice = presentPostOfficeDelegate.value.trim(),
            presentThana = presentThanaDelegate.value.trim(),
            presentDistrict = presentDistrictDelegate.value.trim(),
            permanentAddress = finalPermanentAddress.trim(),
            permanentVillage = permanentVillageDelegate.value.trim(),
            permanentPostOffice = permanentPostOfficeDelegate.value.trim(),
            permanentThana = permanentThanaDelegate.value.trim(),
            permanentDistrict = permanentDistrictDelegate.value.trim(),
            samePermanentAddress = sameAsResidentialDelegate.value,
            institutionName = institutionNameDelegate.value.trim(),
            institutionType = institutionTypeDelegate.value.trim(),
            institutionAddress = institutionAddressDelegate.value.trim(),
            institutionBranch = institutionBranchDelegate.value.trim(),
            monthlyIncome = monthlyIncomeStrDelegate.value.toDoubleOrNull() ?: 0.0,
            bankName = bankNameDelegate.value.trim(),
            chequeNo = chequeNoDelegate.value.trim(),
            familyContactName = familyContactNameDelegate.value.trim(),
            familyContactRelation = familyContactRelationDelegate.value,
            familyContactMobile = familyContactMobileDelegate.value.trim(),
            guarantorName = guarantor1NameDelegate.value.trim(),
            guarantorFatherSpouse = guarantorFatherSpouseDelegate.value.trim(),
            guarantorPhone = guarantor1MobileDelegate.value.trim(),
            guarantorRelation = guarantor1RelationDelegate.value,
            guarantorIdCardNo = guarantorIdCardNoDelegate.value.trim(),
            guarantorProfession = guarantorProfessionDelegate.value.trim(),
            guarantorInstitution = guarantorInstitutionDelegate.value.trim(),
            guarantorDesignation = guarantorDesignationDelegate.value.trim(),
            guarantorAddress = guarantor1AddressDelegate.value.trim(),
            notes = contractNotesDelegate.value.trim(),
            contractLanguage = contractLanguageDelegate.value
        )
        // Only the exact value "Other" switches to the custom brand. If the custom brand is blank,
        // the brand sent is empty after trimming.
        val finalBrand = if (brandDelegate.value == "Other") customBrandDelegate.value else brandDelegate.value
        val witnessesList = mutableListOf<Map<String, String>>()
        // A witness is kept when either its name or its mobile is non-blank, so an entry may carry
        // an empty name or an empty mobile.
        if (witness1NameDelegate.value.isNotBlank() || witness1MobileDelegate.value.isNotBlank()) {
            witnessesList.add(mapOf("name" to witness1NameDelegate.value.trim(), "phone" to witness1MobileDelegate.value.trim()))
        }
        // If only witness 2 is filled, it becomes the first and only entry in the list.
        if (witness2NameDelegate.value.isNotBlank() || witness2MobileDelegate.value.isNotBlank()) {
            witnessesList.add(mapOf("name" to witness2NameDelegate.value.trim(), "phone" to witness2MobileDelegate.value.trim()))
        }
        // All four flags are always sent, including those that are false.
        val attachmentFlags = mapOf(
            "guarantorNid" to attGuarantorNidDelegate.value,
            "utilityBill" to attUtilityDelegate.value,
            "chequeLeaf" to attChequeDelegate.value,
            "photos" to attPhotosDelegate.value
        )
        // Blank or unparsable text falls back to fixed defaults: late fee rate 10.0, surcharge
        // after 12 months and surcharge amount 5000.0. For example, an empty late-fee field sends
        // 10.0, while "7.5" sends 7.5. The locker ID takes the untrimmed IMEI 1 when its own field
        // is blank or only spaces, and is trimmed after that choice. Prices, down payment, tenure
        // and the monthly installment are sent as given to the constructor and are not recomputed
        // here.
        viewModel.enrollDeviceDetailed(
            customer = customer,
            imei1 = imei1Delegate.value.trim(),
            imei2 = imei2Delegate.value.trim(),
            lockerId = lockerIdDelegate.value.ifBlank { imei1Delegate.value }.trim(),
            brand = finalBrand.trim(),
            model = modelDelegate.value.trim(),
            color = colorDelegate.value.trim(),
            storage = storageDelegate.value.trim(),
            condition = conditionDelegate.value,
            accessories = selectedAccessoriesDelegate.value.toList(),
            cashPrice = cashPrice,
            totalPrice = totalContractPrice,
            downPayment = downPayment,
            tenureMonths = tenureMonths,
            monthlyInstallment = activeMonthlyInstallment,
            installmentFrequency = installmentFrequencyDelegate.value,
            firstInstallmentDueDate = firstDueDateDelegate.value,
            paymentPlaceInBranch = paymentPlaceDelegate.value.trim(),
            lateFeeRate = lateFeeRateStrDelegate.value.toDoubleOrNull() ?: 10.0,
            surchargeAfterMonths = surchargeMonthsStrDelegate.value.toIntOrNull() ?: 12,
            surchargeAmount = surchargeAmountStrDelegate.value.toDoubleOrNull() ?: 5000.0,
            paidBy = downPaymentMethodDelegate.value,
            refNo = downPaymentRefDelegate.value.trim(),
            contractLang = contractLanguageDelegate.value,
            witnesses = witnessesList,
            attachments = attachmentFlags,
            customerPhotoBytes = customerPhotoBytesDelegate.value,
            customerSignatureBytes = customerSignatureBytesDelegate.value,
            guarantorSignatureBytes = guarantorSignatureBytesDelegate.value,
            nidFrontBytes = nidFrontBytesDelegate.value,
            nidBackBytes = nidBackBytesDelegate.value,
            onResult = { deviceId: String?, jsonPayloadQR: String?, memberNo: Int ->
                if (deviceId != null) {
                    // Success is decided by a non-null device ID alone. A missing QR payload is
                    // stored as an empty string rather than null.
                    onEnrollmentSuccess(context, enrolledDeviceIdDelegate, enrolledQrJsonDelegate, enrolledMemberNoDelegate, showSuccessDialogDelegate)(deviceId, jsonPayloadQR ?: "", memberNo)
                } else {
                    // On failure the member number is ignored and the form state is left as it
                    // was, so the same data can be submitted again.
                    Toast.makeText(context, "Enrollment failed", Toast.LENGTH_LONG).show()
                }
            })
    }
}
