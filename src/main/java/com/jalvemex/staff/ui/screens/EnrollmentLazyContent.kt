/*
 * Builds the lazy-list content for a six-step enrollment form, choosing which rows to emit from
 * the current step number held in a shared Compose int state. One instance holds every form field
 * as a MutableState plus several plain numbers and strings. Each row composable is handed only the
 * holders it reads or writes, so all steps edit the same state, and later steps and the review
 * step see what earlier steps entered. The caller applies the instance to a LazyListScope; on the
 * next recomposition a new step value yields a different set of items.
 */
package com.jalvemex.staff.ui.screens

import android.graphics.Bitmap

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Implements a function from LazyListScope to Unit, so an instance can be passed wherever a
 * LazyColumn content lambda is expected. The MutableState parameters are live holders: reads
 * inside an item see the current value, and writes by a row are visible to every other row given
 * the same holder. The plain Double, Int and String parameters (for example loanBalance,
 * autoMonthlyInstallment, tenureMonths, totalPayable, fullResidentialAddress, availableSlots and
 * cashPrice) are fixed once the instance is built. The caller must build a new instance for rows
 * to show changed values.
 */
internal class EnrollmentLazyContent(
    private val currentStep: androidx.compose.runtime.MutableIntState,
    private val memberNoStr: androidx.compose.runtime.MutableState<String>,
    private val showFormDatePicker: androidx.compose.runtime.MutableState<Boolean>,
    private val formDate: androidx.compose.runtime.MutableState<String>,
    private val ledgerRegNo: androidx.compose.runtime.MutableState<String>,
    private val customerPhotoBitmap: androidx.compose.runtime.MutableState<Bitmap?>,
    private val fullName: androidx.compose.runtime.MutableState<String>,
    private val customerPhotoBytes: androidx.compose.runtime.MutableState<ByteArray?>,
    private val uiState: com.jalvemex.staff.viewmodel.ShopUiState,
    private val customerSearchQuery: androidx.compose.runtime.MutableState<String>,
    private val showCustomerDropdown: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedCustomerId: androidx.compose.runtime.MutableState<String>,
    private val fatherSpouseName: androidx.compose.runtime.MutableState<String>,
    private val mobile: androidx.compose.runtime.MutableState<String>,
    private val altMobile: androidx.compose.runtime.MutableState<String>,
    private val dob: androidx.compose.runtime.MutableState<String>,
    private val nid: androidx.compose.runtime.MutableState<String>,
    private val idServiceNo: androidx.compose.runtime.MutableState<String>,
    private val designation: androidx.compose.runtime.MutableState<String>,
    private val gender: androidx.compose.runtime.MutableState<String>,
    private val presentVillage: androidx.compose.runtime.MutableState<String>,
    private val presentPostOffice: androidx.compose.runtime.MutableState<String>,
    private val presentThana: androidx.compose.runtime.MutableState<String>,
    private val presentDistrict: androidx.compose.runtime.MutableState<String>,
    private val streetAddress: androidx.compose.runtime.MutableState<String>,
    private val permanentVillage: androidx.compose.runtime.MutableState<String>,
    private val permanentPostOffice: androidx.compose.runtime.MutableState<String>,
    private val permanentThana: androidx.compose.runtime.MutableState<String>,
    private val permanentDistrict: androidx.compose.runtime.MutableState<String>,
    private val permanentAddress: androidx.compose.runtime.MutableState<String>,
    private val sameAsResidential: androidx.compose.runtime.MutableState<Boolean>,
    private val profession: androidx.compose.runtime.MutableState<String>,
    private val institutionName: androidx.compose.runtime.MutableState<String>,
    private val institutionType: androidx.compose.runtime.MutableState<String>,
    private val workDesignation: androidx.compose.runtime.MutableState<String>,
    private val institutionBranch: androidx.compose.runtime.MutableState<String>,
    private val institutionAddress: androidx.compose.runtime.MutableState<String>,
    private val monthlyIncomeStr: androidx.compose.runtime.MutableState<String>,
    private val bankName: androidx.compose.runtime.MutableState<String>,
    private val chequeNo: androidx.compose.runtime.MutableState<String>,
    private val familyContactName: androidx.compose.runtime.MutableState<String>,
    private val familyContactRelation: androidx.compose.runtime.MutableState<String>,
    private val familyContactMobile: androidx.compose.runtime.MutableState<String>,
    private val guarantor1Name: androidx.compose.runtime.MutableState<String>,
    private val guarantorFatherSpouse: androidx.compose.runtime.MutableState<String>,
    private val guarantor1Mobile: androidx.compose.runtime.MutableState<String>,
    private val guarantor1Relation: androidx.compose.runtime.MutableState<String>,
    private val guarantorProfession: androidx.compose.runtime.MutableState<String>,
    private val guarantorInstitution: androidx.compose.runtime.MutableState<String>,
    private val guarantorIdCardNo: androidx.compose.runtime.MutableState<String>,
    private val guarantor1Address: androidx.compose.runtime.MutableState<String>,
    private val showStockDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val brand: androidx.compose.runtime.MutableState<String>,
    private val customBrand: androidx.compose.runtime.MutableState<String>,
    private val model: androidx.compose.runtime.MutableState<String>,
    private val storage: androidx.compose.runtime.MutableState<String>,
    private val color: androidx.compose.runtime.MutableState<String>,
    private val imei1: androidx.compose.runtime.MutableState<String>,
    private val scanningImeiField: androidx.compose.runtime.MutableState<Int>,
    private val imei2: androidx.compose.runtime.MutableState<String>,
    private val lockerId: androidx.compose.runtime.MutableState<String>,
    private val cashPriceStr: androidx.compose.runtime.MutableState<String>,
    private val totalContractPriceStr: androidx.compose.runtime.MutableState<String>,
    private val condition: androidx.compose.runtime.MutableState<String>,
    private val selectedAccessories: androidx.compose.runtime.MutableState<Set<String>>,
    private val downPaymentStr: androidx.compose.runtime.MutableState<String>,
    private val loanBalance: Double,
    private val selectedTenure: androidx.compose.runtime.MutableState<Int>,
    private val customTenureStr: androidx.compose.runtime.MutableState<String>,
    private val autoMonthlyInstallment: Double,
    private val isInstallmentOverridden: androidx.compose.runtime.MutableState<Boolean>,
    private val customInstallmentStr: androidx.compose.runtime.MutableState<String>,
    private val firstDueDate: androidx.compose.runtime.MutableState<String>,
    private val lateFeeRateStr: androidx.compose.runtime.MutableState<String>,
    private val surchargeMonthsStr: androidx.compose.runtime.MutableState<String>,
    private val surchargeAmountStr: androidx.compose.runtime.MutableState<String>,
    private val paymentPlace: androidx.compose.runtime.MutableState<String>,
    private val downPaymentMethod: androidx.compose.runtime.MutableState<String>,
    private val downPaymentRef: androidx.compose.runtime.MutableState<String>,
    private val totalContractPrice: Double,
    private val downPayment: Double,
    private val activeMonthlyInstallment: Double,
    private val tenureMonths: Int,
    private val totalPayable: Double,
    private val guarantorDesignation: androidx.compose.runtime.MutableState<String>,
    private val guarantorSignatureBitmap: androidx.compose.runtime.MutableState<Bitmap?>,
    private val guarantorSignatureBytes: androidx.compose.runtime.MutableState<ByteArray?>,
    private val customerSignatureBitmap: androidx.compose.runtime.MutableState<Bitmap?>,
    private val customerSignatureBytes: androidx.compose.runtime.MutableState<ByteArray?>,
    private val witness1Name: androidx.compose.runtime.MutableState<String>,
    private val witness1Mobile: androidx.compose.runtime.MutableState<String>,
    private val witness2Name: androidx.compose.runtime.MutableState<String>,
    private val witness2Mobile: androidx.compose.runtime.MutableState<String>,
    private val nidFrontBitmap: androidx.compose.runtime.MutableState<Bitmap?>,
    private val nidFrontBytes: androidx.compose.runtime.MutableState<ByteArray?>,
    private val nidBackBitmap: androidx.compose.runtime.MutableState<Bitmap?>,
    private val nidBackBytes: androidx.compose.runtime.MutableState<ByteArray?>,
    private val attGuarantorNid: androidx.compose.runtime.MutableState<Boolean>,
    private val attUtility: androidx.compose.runtime.MutableState<Boolean>,
    private val attCheque: androidx.compose.runtime.MutableState<Boolean>,
    private val attPhotos: androidx.compose.runtime.MutableState<Boolean>,
    private val contractNotes: androidx.compose.runtime.MutableState<String>,
    private val availableSlots: Int,
    private val fullResidentialAddress: String,
    private val installmentFrequency: androidx.compose.runtime.MutableState<String>,
    private val contractLanguage: androidx.compose.runtime.MutableState<String>,
    private val cashPrice: Double,
    private val context: android.content.Context,
    private val consentChecked: androidx.compose.runtime.MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    // Adds items to the given scope by reading currentStep.intValue once per call. Steps 1 to 6
    // add 12, 7, 10, 9, 12 and 9 items. Any other value, such as 0 or 7, matches no branch and
    // adds nothing, which leaves the list empty. No item is given a key or content type, so the
    // lazy list identifies items by their position within the current step.
    override fun invoke(listScope: LazyListScope) {
        // Reading intValue here, inside the builder, makes the emitted set follow the step.
        // Setting currentStep to 3 from any holder of that state swaps in the handset rows.
        when (currentStep.intValue) {
            // Step 1 collects the enrollment record numbers, the photo, and the customer's
            // personal and address details.
            1 -> {
                listScope.item { EnrollmentCardItem(memberNoStr, showFormDatePicker, formDate, ledgerRegNo) }
                // PhotoPickerItem is constructed with its holders and then invoked with the
                // LazyItemScope receiver. Rows written as X(...)(this) in the other steps follow
                // the same pattern.
                listScope.item { PhotoPickerItem(customerPhotoBitmap, fullName, customerPhotoBytes)(this) }
                // The search row is handed holders that span the customer, employment,
                // family-contact and guarantor fields, not only those shown on this step. Whatever
                // it writes on selecting a customer is therefore what steps 2, 5 and 6 later
                // display. It also receives memberNoStr and ledgerRegNo, which the enrollment card
                // row above edits.
                listScope.item { CustomerSearchItemContent(uiState, customerSearchQuery, showCustomerDropdown, selectedCustomerId, memberNoStr, ledgerRegNo, fullName, fatherSpouseName, mobile, altMobile, dob, nid, idServiceNo, designation, gender, presentVillage, presentPostOffice, presentThana, presentDistrict, streetAddress, permanentVillage, permanentPostOffice, permanentThana, permanentDistrict, permanentAddress, sameAsResidential, profession, institutionName, institutionType, workDesignation, institutionBranch, institutionAddress, monthlyIncomeStr, bankName, chequeNo, familyContactName, familyContactRelation, familyContactMobile, guarantor1Name, guarantorFatherSpouse, guarantor1Mobile, guarantor1Relation, guarantorProfession, guarantorInstitution, guarantorIdCardNo, guarantor1Address)(this) }
                listScope.item { CustomerFullNameField(fullName) }
                listScope.item { FatherSpouseNameField(fatherSpouseName) }
                listScope.item { ContactFields(mobile, altMobile) }
                listScope.item { IdentityFields(dob, nid) }
                listScope.item { IdServiceNoAndDesignationRow(idServiceNo, designation) }
                listScope.item { GenderChips(gender) }
                listScope.item { PresentAddressRow(presentVillage, presentPostOffice) }
                listScope.item { PresentThanaDistrictRow(presentThana, presentDistrict) }
                // The permanent-address row gets sameAsResidential together with the permanent
                // fields but not the present-address ones. Any mirroring of the present address
                // happens elsewhere or is left to the flag. permanentAddress and streetAddress are
                // not shown on this step.
                listScope.item { PermanentAddressItem(sameAsResidential, permanentVillage, permanentPostOffice, permanentThana, permanentDistrict) }
            }
            // Step 2 covers employment, income, bank or cheque, and a family contact.
            2 -> {
                listScope.item { ProfessionItem(profession)(this) }
                listScope.item { IncomeAndInstitutionItem(monthlyIncomeStr, institutionName)(this) }
                // These rows are built and then run through with(...) { invoke() }, so invoke is
                // called on the constructed object inside the item lambda. They are not passed the
                // LazyItemScope the way the (this) rows are.
                listScope.item { with(InstitutionTypeAndWorkDesignationItem(institutionType, workDesignation)) { invoke() } }
                listScope.item { with(BranchAndInstitutionAddressItem(institutionBranch, institutionAddress)) { invoke() } }
                listScope.item { BankAndChequeSection(bankName, chequeNo) }
                listScope.item { FamilyContactNameSection(familyContactName) }
                listScope.item { FamilyContactDetailsRow(familyContactRelation, familyContactMobile) }
            }
            // Step 3 records the handset: its stock selection, brand, model, variant, IMEIs,
            // locker ID, prices, condition and accessories.
            3 -> {
                // Receives the whole uiState together with the showStockDialog flag, so a stock
                // picker opened from here can be driven by the shared state.
                listScope.item { HandsetDetailsItem(uiState, showStockDialog)(this) }
                listScope.item { BrandChipsItem(brand, customBrand)(this) }
                listScope.item { ModelFieldItem(model)(this) }
                listScope.item { StorageColorRowItem(storage, color)(this) }
                // Imei1Field and Imei2Field share scanningImeiField, so a single holder records which IMEI
                // field a scan is meant for.
                listScope.item { Imei1Field(imei1, scanningImeiField) }
                listScope.item { Imei2Field(imei2, scanningImeiField) }
                // Receives imei1 in addition to lockerId, so the locker ID row can read or react
                // to the first IMEI.
                listScope.item { LockerIdField(lockerId, imei1) }
                // cashPriceStr and totalContractPriceStr are edited as text here. Step 4 edits the
                // same two holders again, so both steps show the same values.
                listScope.item { CashAndContractPriceRow(cashPriceStr, totalContractPriceStr) }
                listScope.item { ConditionChips(condition) }
                listScope.item { AccessoriesChips(selectedAccessories) }
            }
            // Step 4 builds the payment plan. Several inputs here are the fixed numbers passed at
            // construction, not live state.
            4 -> {
                listScope.item { PriceAndDownPaymentSection(totalContractPriceStr, cashPriceStr, downPaymentStr) }
                // loanBalance is a plain Double captured when this object was built. Typing a new
                // down payment in the row above changes this text only after the caller rebuilds
                // the object.
                listScope.item { PayableBalanceText(loanBalance) }
                listScope.item { TenureChipsItem(selectedTenure, customTenureStr) }
                // autoMonthlyInstallment is the fixed computed figure. Whether it or
                // customInstallmentStr applies is governed by isInstallmentOverridden, which this
                // row can set.
                listScope.item { MonthlyInstallmentItem(autoMonthlyInstallment, isInstallmentOverridden, customInstallmentStr) }
                // The LazyItemScope is passed explicitly as the first argument, unlike the rows
                // that receive it through invocation.
                listScope.item { DueDateAndLateFeeItem(this, firstDueDate, lateFeeRateStr) }
                listScope.item { EnrollmentSurchargeItem(surchargeMonthsStr, surchargeAmountStr) }
                listScope.item { PaymentPlaceItem(paymentPlace) }
                listScope.item { DownPaymentItem(downPaymentMethod, downPaymentRef) }
                // The summary shows only fixed numeric parameters. activeMonthlyInstallment,
                // tenureMonths and totalPayable reflect the overrides and tenure as they stood
                // when this object was built.
                listScope.item { ContractSummaryItem(totalContractPrice, downPayment, loanBalance, activeMonthlyInstallment, tenureMonths, totalPayable) }
            }
            // Step 5 gathers the guarantor, both signatures, the witnesses, the NID images, the
            // attachment checklist and notes.
            5 -> {
                listScope.item { GuarantorNameField(guarantor1Name) }
                listScope.item { GuarantorFatherSpouseField(guarantorFatherSpouse) }
                // The customer's mobile is passed alongside the guarantor's, so the row can
                // compare the two numbers.
                listScope.item { GuarantorMobileAndRelationRow(guarantor1Mobile, mobile, guarantor1Relation) }
                listScope.item { with(GuarantorProfessionAndIdItem(guarantorProfession, guarantorIdCardNo)) { invoke() } }
                listScope.item { with(GuarantorInstitutionAndDesignationItem(guarantorInstitution, guarantorDesignation)) { invoke() } }
                listScope.item { with(GuarantorAddressItem(guarantor1Address)) { invoke() } }
                // Each signature pad and document slot gets a Bitmap holder and a ByteArray holder
                // for the same image. The pad writes both, and later rows choose which one to
                // read.
                listScope.item { GuarantorSignaturePadItem(guarantorSignatureBitmap, guarantorSignatureBytes)(this) }
                listScope.item { CustomerSignaturePadItem(customerSignatureBitmap, customerSignatureBytes)(this) }
                listScope.item { WitnessSectionItem(witness1Name, witness1Mobile, witness2Name, witness2Mobile)(this) }
                listScope.item { CustomerDocumentsSection(nidFrontBitmap, nidFrontBytes, nidBackBitmap, nidBackBytes)(this) }
                listScope.item { AttachmentsChecklistSection(attGuarantorNid, attUtility, attCheque, attPhotos)(this) }
                listScope.item { ContractNotesField(contractNotes) }
            }
            // Step 6 is the review. Most cards display earlier answers, and the step ends with the
            // language choice, print preview and consent.
            6 -> {
                listScope.item { AvailableSlotsBanner(availableSlots) }
                // The review cards receive currentStep itself, which is writable, so a card can
                // change the step the form is showing. fullResidentialAddress is the fixed string
                // passed in, not rebuilt from the address holders.
                listScope.item { ClientReviewCard(currentStep, customerPhotoBitmap, fullResidentialAddress, fullName, fatherSpouseName, mobile, altMobile, nid) }
                listScope.item { EmploymentReviewCard(currentStep, profession, monthlyIncomeStr, institutionName, workDesignation, bankName, chequeNo, familyContactName, familyContactRelation, familyContactMobile) }
                listScope.item { HandsetReviewCard(brand, customBrand, currentStep, model, storage, color, imei1, imei2, condition, selectedAccessories) }
                // Surcharge fields are passed as their raw strings, while the price, down payment,
                // balance, installment and tenure are the fixed numbers.
                listScope.item { PaymentPlanItem(currentStep, totalContractPrice, downPayment, loanBalance, activeMonthlyInstallment, tenureMonths, downPaymentMethod, installmentFrequency, firstDueDate, paymentPlace, surchargeAmountStr, surchargeMonthsStr) }
                listScope.item { GuarantorReviewCard(currentStep, guarantor1Name, guarantor1Relation, guarantor1Mobile, guarantorFatherSpouse, guarantorSignatureBitmap, guarantorSignatureBytes) }
                listScope.item { ContractLanguageChips(contractLanguage) }
                // The print preview gets the full set of contract fields, the Android Context and
                // the three Bitmaps. The signature and photo ByteArray holders are not passed
                // here, so output can only draw from the bitmaps.
                listScope.item { PrintPreviewButtonItem(uiState, cashPrice, downPayment, tenureMonths, activeMonthlyInstallment, totalContractPrice, loanBalance, context, brand, customBrand, fullName, mobile, altMobile, nid, idServiceNo, designation, profession, fatherSpouseName, presentVillage, presentPostOffice, presentThana, presentDistrict, sameAsResidential, permanentVillage, permanentPostOffice, permanentThana, permanentDistrict, institutionName, institutionType, workDesignation, institutionAddress, institutionBranch, bankName, chequeNo, monthlyIncomeStr, familyContactName, familyContactRelation, familyContactMobile, guarantor1Name, guarantorFatherSpouse, guarantor1Mobile, guarantor1Relation, guarantor1Address, guarantorProfession, guarantorInstitution, guarantorDesignation, guarantorIdCardNo, memberNoStr, ledgerRegNo, formDate, witness1Name, witness1Mobile, witness2Name, witness2Mobile, imei1, model, imei2, lockerId, firstDueDate, paymentPlace, lateFeeRateStr, surchargeMonthsStr, surchargeAmountStr, contractLanguage, customerPhotoBitmap, customerSignatureBitmap, guarantorSignatureBitmap)(this) }
                // The consent checkbox comes last, after the preview. Its state lives in
                // consentChecked, which the caller can read before submitting.
                listScope.item { ConsentItem(consentChecked) }
            }
        }
    }
}
