/*
 * Prints a filled-in contract preview from the current form input. Each call reads the Compose
 * state holders passed to the constructor, builds a Customer and a Device from them, and hands
 * both, with the shop from uiState and up to three bitmaps, to PrintHelper.printContract. The
 * class implements () -> Unit, so an instance can be passed wherever a no-argument callback is
 * expected. Text fields are read only when the action runs, so the latest edits are printed.
 * Numeric text that fails to parse falls back to fixed defaults.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Witness
import com.jalvemex.staff.util.PrintHelper
import com.jalvemex.staff.viewmodel.ShopUiState

/**
 * The text and bitmap fields hold MutableState references, not values, so their contents are read
 * fresh on every invoke. The money figures and tenure are plain values fixed when the instance is
 * built, so changed amounts only reach the printout through a new instance.
 */
internal class PrintContractPreviewAction(
    private val uiState: ShopUiState,
    private val cashPrice: Double,
    private val downPayment: Double,
    private val tenureMonths: Int,
    private val activeMonthlyInstallment: Double,
    private val totalContractPrice: Double,
    private val loanBalance: Double,
    private val context: Context,
    private val brandState: MutableState<String>,
    private val customBrandState: MutableState<String>,
    private val fullNameState: MutableState<String>,
    private val mobileState: MutableState<String>,
    private val altMobileState: MutableState<String>,
    private val nidState: MutableState<String>,
    private val idServiceNoState: MutableState<String>,
    private val designationState: MutableState<String>,
    private val professionState: MutableState<String>,
    private val fatherSpouseNameState: MutableState<String>,
    private val presentVillageState: MutableState<String>,
    private val presentPostOfficeState: MutableState<String>,
    private val presentThanaState: MutableState<String>,
    private val presentDistrictState: MutableState<String>,
    private val sameAsResidentialState: MutableState<Boolean>,
    private val permanentVillageState: MutableState<String>,
    private val permanentPostOfficeState: MutableState<String>,
    private val permanentThanaState: MutableState<String>,
    private val permanentDistrictState: MutableState<String>,
    private val institutionNameState: MutableState<String>,
    private val institutionTypeState: MutableState<String>,
    private val workDesignationState: MutableState<String>,
    private val institutionAddressState: MutableState<String>,
    private val institutionBranchState: MutableState<String>,
    private val bankNameState: MutableState<String>,
    private val chequeNoState: MutableState<String>,
    private val monthlyIncomeStrState: MutableState<String>,
    private val familyContactNameState: MutableState<String>,
    private val familyContactRelationState: MutableState<String>,
    private val familyContactMobileState: MutableState<String>,
    private val guarantor1NameState: MutableState<String>,
    private val guarantorFatherSpouseState: MutableState<String>,
    private val guarantor1MobileState: MutableState<String>,
    private val guarantor1RelationState: MutableState<String>,
    private val guarantor1AddressState: MutableState<String>,
    private val guarantorProfessionState: MutableState<String>,
    private val guarantorInstitutionState: MutableState<String>,
    private val guarantorDesignationState: MutableState<String>,
    private val guarantorIdCardNoState: MutableState<String>,
    private val memberNoStrState: MutableState<String>,
    private val ledgerRegNoState: MutableState<String>,
    private val formDateState: MutableState<String>,
    private val witness1NameState: MutableState<String>,
    private val witness1MobileState: MutableState<String>,
    private val witness2NameState: MutableState<String>,
    private val witness2MobileState: MutableState<String>,
    private val imei1State: MutableState<String>,
    private val modelState: MutableState<String>,
    private val imei2State: MutableState<String>,
    private val lockerIdState: MutableState<String>,
    private val firstDueDateState: MutableState<String>,
    private val paymentPlaceState: MutableState<String>,
    private val lateFeeRateStrState: MutableState<String>,
    private val surchargeMonthsStrState: MutableState<String>,
    private val surchargeAmountStrState: MutableState<String>,
    private val contractLanguageState: MutableState<String>,
    private val customerPhotoBitmapState: MutableState<Bitmap?>,
    private val customerSignatureBitmapState: MutableState<Bitmap?>,
    private val guarantorSignatureBitmapState: MutableState<Bitmap?>,
) : () -> Unit {
    // Only reads state and never writes to any holder. The one side effect is the final print
    // call, so invoking it repeatedly just prints the current snapshot again.
    override fun invoke() {
        // The match is exact and case-sensitive. Only the literal "Other" switches to the custom
        // brand text, and any other selection, including "other", is used as is.
        val finalBrand = if (brandState.value == "Other") customBrandState.value else brandState.value
        val fullName = fullNameState.value
        val mobile = mobileState.value
        val altMobile = altMobileState.value
        val nidNo = nidState.value
        val idCardNo = idServiceNoState.value
        val designation = designationState.value
        val profession = professionState.value
        val fatherName = fatherSpouseNameState.value
        val presentVillage = presentVillageState.value
        val presentPostOffice = presentPostOfficeState.value
        val presentThana = presentThanaState.value
        val presentDistrict = presentDistrictState.value
        // The flag is copied into the Customer unchanged. It also decides which address set fills
        // the permanent fields below.
        val isSameAsCurrent = sameAsResidentialState.value
        // When the flag is true, each permanent field takes the present value and the permanent
        // inputs are ignored but left as they are. For example, present district A with permanent
        // district B gives permanentDistrict A when ticked and B when not.
        val contractVillage = if (sameAsResidentialState.value) presentVillageState.value else permanentVillageState.value
        val contractPostOffice = if (sameAsResidentialState.value) presentPostOfficeState.value else permanentPostOfficeState.value
        val contractThana = if (sameAsResidentialState.value) presentThanaState.value else permanentThanaState.value
        val contractDistrict = if (sameAsResidentialState.value) presentDistrictState.value else permanentDistrictState.value
        val institutionName = institutionNameState.value
        val institutionType = institutionTypeState.value
        val workDesignation = workDesignationState.value
        val institutionAddress = institutionAddressState.value
        val institutionBranch = institutionBranchState.value
        val bankName = bankNameState.value
        val chequeNo = chequeNoState.value
        // Blank or non-numeric income becomes 0.0. Text with a thousands separator, such as
        // "25,000", does not parse and also yields 0.0.
        val monthlyIncome = monthlyIncomeStrState.value.toDoubleOrNull() ?: 0.0
        val familyContactName = familyContactNameState.value
        val familyContactRelation = familyContactRelationState.value
        val familyContactMobile = familyContactMobileState.value
        val guarantorName = guarantor1NameState.value
        val guarantorFatherSpouse = guarantorFatherSpouseState.value
        val guarantorMobile = guarantor1MobileState.value
        val guarantorRelation = guarantor1RelationState.value
        val guarantorAddress = guarantor1AddressState.value
        val guarantorProfession = guarantorProfessionState.value
        val guarantorInstitution = guarantorInstitutionState.value
        val guarantorDesignation = guarantorDesignationState.value
        val guarantorIdCardNo = guarantorIdCardNoState.value
        // Blank or non-integer text such as "12a" gives member number 1.
        val memberNo = memberNoStrState.value.toIntOrNull() ?: 1
        // The trimmed ledger value fills both ledgerRegNo and shopLedgerNo, so the two always
        // match.
        val ledgerNo = ledgerRegNoState.value.trim()
        val formDate = formDateState.value
        // A witness is added only if its name is not blank, so a mobile number entered without a
        // name is dropped. The list holds zero to two entries, with witness 1 first when both are
        // present.
        val witnessesList = listOfNotNull(
            if (witness1NameState.value.isNotBlank()) Witness(witness1NameState.value, witness1MobileState.value) else null,
            if (witness2NameState.value.isNotBlank()) Witness(witness2NameState.value, witness2MobileState.value) else null
        )

        // The permanent address fields receive the resolved contract address chosen above, not the
        // raw permanent inputs. Designation and workDesignation come from two separate states and
        // are kept apart.
        val customer = Customer(
            memberNo = memberNo,
            formDate = formDate,
            name = fullName,
            phone = mobile,
            altMobile = altMobile,
            nid = nidNo,
            idServiceNo = idCardNo,
            designation = designation,
            workDesignation = workDesignation,
            profession = profession,
            fatherSpouseName = fatherName,
            ledgerRegNo = ledgerNo,
            shopLedgerNo = ledgerNo,
            presentVillage = presentVillage,
            presentPostOffice = presentPostOffice,
            presentThana = presentThana,
            presentDistrict = presentDistrict,
            permanentVillage = contractVillage,
            permanentPostOffice = contractPostOffice,
            permanentThana = contractThana,
            permanentDistrict = contractDistrict,
            samePermanentAddress = isSameAsCurrent,
            institutionName = institutionName,
            institutionType = institutionType,
            institutionAddress = institutionAddress,
            institutionBranch = institutionBranch,
            monthlyIncome = monthlyIncome,
            bankName = bankName,
            chequeNo = chequeNo,
            familyContactName = familyContactName,
            familyContactRelation = familyContactRelation,
            familyContactMobile = familyContactMobile,
            guarantorName = guarantorName,
            guarantorFatherSpouse = guarantorFatherSpouse,
            guarantorPhone = guarantorMobile,
            guarantorRelation = guarantorRelation,
            guarantorIdCardNo = guarantorIdCardNo,
            guarantorProfession = guarantorProfession,
            guarantorInstitution = guarantorInstitution,
            guarantorDesignation = guarantorDesignation,
            guarantorAddress = guarantorAddress,
            witnesses = witnessesList
        )

        // Both IMEIs are passed through untrimmed and may be blank. The second IMEI has no
        // fallback.
        val imei1 = imei1State.value
        val imei2 = imei2State.value
        // Locker id falls back to the first IMEI when left empty
        val lockerId = lockerIdState.value.ifBlank { imei1State.value }
        // The due date text is passed unparsed as the device's nextDueDate, so its format is
        // whatever was typed or selected.
        val expectedFirstInstallmentDate = firstDueDateState.value
        val paymentPlace = paymentPlaceState.value
        // Blank or unparseable text falls back to 10.0. For example, "7.5" gives 7.5 and "" gives
        // 10.0.
        val lateFeeRate = lateFeeRateStrState.value.toDoubleOrNull() ?: 10.0
        // Non-integer text, including a decimal such as "12.5", falls back to 12.
        val surchargeMonths = surchargeMonthsStrState.value.toIntOrNull() ?: 12
        // Blank or unparseable text falls back to 5000.0.
        val surchargeAmount = surchargeAmountStrState.value.toDoubleOrNull() ?: 5000.0

        // The id uses the first IMEI, or the literal "preview_dev" when that is blank. shopId is
        // empty when uiState has no shop loaded. totalAmount and remainingAmount take the
        // constructor's contract total and loan balance, so these come from the values captured at
        // construction.
        val device = Device(
            id = imei1.ifBlank { "preview_dev" },
            shopId = uiState.shop?.id ?: "",
            brand = finalBrand,
            model = modelState.value,
            imei1 = imei1,
            imei2 = imei2,
            lockerId = lockerId,
            cashPrice = cashPrice,
            downPayment = downPayment,
            tenureMonths = tenureMonths,
            monthlyInstallment = activeMonthlyInstallment,
            totalAmount = totalContractPrice,
            remainingAmount = loanBalance,
            nextDueDate = expectedFirstInstallmentDate,
            paymentPlace = paymentPlace,
            lateFeeRate = lateFeeRate,
            surchargeMonths = surchargeMonths,
            surchargeAmount = surchargeAmount
        )

        // The preview is always a filled-in contract, never the blank form. The language mode is
        // passed as the raw selected string, and any of the three bitmaps may be null when not
        // captured.
        PrintHelper.printContract(
            context = context,
            shop = uiState.shop,
            customer = customer,
            device = device,
            language = contractLanguageState.value,
            isBlank = false,
            customerPhotoBitmap = customerPhotoBitmapState.value,
            customerSignatureBitmap = customerSignatureBitmapState.value,
            guarantorSignatureBitmap = guarantorSignatureBitmapState.value
        )
    }
}
