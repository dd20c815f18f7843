/*
 * Renders one full-width outlined button for a lazy list item and wires its click to a
 * PrintContractPreviewAction built from everything this item holds. The item carries the shop UI
 * state, an Android Context, six fixed price and tenure figures, and the form's state holders.
 * Among those holders, sameAsResidentialState holds a Boolean, and the customer photo and both
 * signature holders hold a Bitmap that may be null. The rest hold Strings. Nothing in this class
 * reads or changes any of these values. They are only stored and forwarded, so the action alone
 * decides what the preview contains and how it treats empty text or a missing bitmap. For the
 * preview to show what the user typed, the caller must build this item with the same state objects
 * that the form's input fields write to.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.viewmodel.ShopUiState

// Full-width outlined button of the enrollment list; the click handler receives every form field.
internal class PrintPreviewButtonItem(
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
) {
    // Because the action is created inline rather than through remember, every composition of this
    // item builds a fresh PrintContractPreviewAction. OutlinedButton therefore receives a new
    // onClick object each time, unlike the remembered handlers of the consent row. fillMaxWidth
    // stretches the button across the width the lazy item gives it. The corner radius comes from
    // AppSpacing.buttonRadius, so changing that spacing value also reshapes this button.
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ): Unit {
        // PrintContractPreviewAction takes these arguments by position, and most are
        // MutableState<String>, so swapping two neighbours still compiles and silently sends one
        // field's text in place of another. Keep this order identical to its constructor. The form
        // fields are passed as state holders, not their values, so the handler can read whatever
        // the fields hold when the button is tapped. The prices, tenure, installment and balance
        // are plain numbers fixed when this item was constructed, so they do not follow later
        // edits unless a new item is built. The label comes from a shared composable content
        // lambda, so every instance of this button shows the same content.
        return OutlinedButton(onClick = PrintContractPreviewAction(uiState, cashPrice, downPayment, tenureMonths, activeMonthlyInstallment, totalContractPrice, loanBalance, context, brandState, customBrandState, fullNameState, mobileState, altMobileState, nidState, idServiceNoState, designationState, professionState, fatherSpouseNameState, presentVillageState, presentPostOfficeState, presentThanaState, presentDistrictState, sameAsResidentialState, permanentVillageState, permanentPostOfficeState, permanentThanaState, permanentDistrictState, institutionNameState, institutionTypeState, workDesignationState, institutionAddressState, institutionBranchState, bankNameState, chequeNoState, monthlyIncomeStrState, familyContactNameState, familyContactRelationState, familyContactMobileState, guarantor1NameState, guarantorFatherSpouseState, guarantor1MobileState, guarantor1RelationState, guarantor1AddressState, guarantorProfessionState, guarantorInstitutionState, guarantorDesignationState, guarantorIdCardNoState, memberNoStrState, ledgerRegNoState, formDateState, witness1NameState, witness1MobileState, witness2NameState, witness2MobileState, imei1State, modelState, imei2State, lockerIdState, firstDueDateState, paymentPlaceState, lateFeeRateStrState, surchargeMonthsStrState, surchargeAmountStrState, contractLanguageState, customerPhotoBitmapState, customerSignatureBitmapState, guarantorSignatureBitmapState), modifier = Modifier.fillMaxWidth(), shape = androidx.compose.foundation.shape.RoundedCornerShape(AppSpacing.buttonRadius), content = PrintPreviewButton.content)
    }
}
