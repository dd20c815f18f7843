/*
 * Bundles everything the settings save button needs into one no-argument function object, so a
 * composable can pass it wherever a plain callback is expected. It holds the Android context, the
 * current shop (which may be null), the view model, and the mutable state for each editable field:
 * signature switches, fee and surcharge text, phone numbers, trade license, address parts, payment
 * place and contract language. Calling it forwards all of these, in a fixed order, to
 * onSaveClicked.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.viewmodel.ShopViewModel

/**
 * Fields are MutableState holders rather than copied values, so onSaveClicked sees what the user
 * entered at the moment of the click, not what was there when this object was built.
 */
internal class SaveSettingsAction(
    private val context: Context,
    private val shop: Shop?,
    private val shopName: MutableState<String>,
    private val ownerName: MutableState<String>,
    private val phone: MutableState<String>,
    private val showPasswordConfirmDialog: MutableState<Boolean>,
    private val viewModel: ShopViewModel,
    private val sigDeliveredBy: MutableState<Boolean>,
    private val sigInvestigator: MutableState<Boolean>,
    private val sigBranchManager: MutableState<Boolean>,
    private val sigVerifiedBy: MutableState<Boolean>,
    private val sigAreaManager: MutableState<Boolean>,
    private val sigApprovedBy: MutableState<Boolean>,
    private val lateFeeRate: MutableState<String>,
    private val phoneSecondary: MutableState<String>,
    private val tradeLicenseNo: MutableState<String>,
    private val addressVillage: MutableState<String>,
    private val addressPostOffice: MutableState<String>,
    private val addressThana: MutableState<String>,
    private val addressDistrict: MutableState<String>,
    private val addressLine: MutableState<String>,
    private val defaultPaymentPlace: MutableState<String>,
    private val contractLanguage: MutableState<String>,
    private val defaultSurchargeMonths: MutableState<String>,
    private val defaultSurchargeAmount: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Arguments are positional and many share a type, so reordering this list or
        // onSaveClicked's parameters would still compile but silently swap fields.
        onSaveClicked(
            context,
            shop,
            shopName,
            ownerName,
            phone,
            showPasswordConfirmDialog,
            viewModel,
            sigDeliveredBy,
            sigInvestigator,
            sigBranchManager,
            sigVerifiedBy,
            sigAreaManager,
            sigApprovedBy,
            lateFeeRate,
            phoneSecondary,
            tradeLicenseNo,
            addressVillage,
            addressPostOffice,
            addressThana,
            addressDistrict,
            addressLine,
            defaultPaymentPlace,
            contractLanguage,
            defaultSurchargeMonths,
            defaultSurchargeAmount,
        )
    }
}
