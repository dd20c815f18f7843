/*
 * Confirm callback for the phone-change password dialog: it copies the typed password, hides the
 * dialog and blanks the field, then calls doSave with every shop-setting state holder and that
 * password. The holders are passed as MutableState objects rather than their current values, so
 * doSave works on the same state the screen shows.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.viewmodel.ShopViewModel

/**
 * Implements () -> Unit, so an instance can be handed straight to any parameter that expects a
 * no-argument click handler; it keeps no state beyond the references it is built with.
 */
class ConfirmPhoneChangeAction(
    private val passwordForPhoneChange: MutableState<String>,
    private val showPasswordConfirmDialog: MutableState<Boolean>,
    private val context: Context,
    private val viewModel: ShopViewModel,
    private val sigDeliveredBy: MutableState<Boolean>,
    private val sigInvestigator: MutableState<Boolean>,
    private val sigBranchManager: MutableState<Boolean>,
    private val sigVerifiedBy: MutableState<Boolean>,
    private val sigAreaManager: MutableState<Boolean>,
    private val sigApprovedBy: MutableState<Boolean>,
    private val lateFeeRate: MutableState<String>,
    private val shopName: MutableState<String>,
    private val ownerName: MutableState<String>,
    private val phone: MutableState<String>,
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
    private val defaultSurchargeAmount: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Take the entered password, then close and clear the dialog before saving with it
        val pwd = passwordForPhoneChange.value
        // Because pwd was read first, blanking the field here does not change what reaches doSave;
        // swapping these steps would save with an empty password.
        showPasswordConfirmDialog.value = false; passwordForPhoneChange.value = ""
        // Arguments are positional, in the constructor's order; match against doSave's parameters
        // when editing.
        doSave(context, viewModel, sigDeliveredBy, sigInvestigator, sigBranchManager, sigVerifiedBy, sigAreaManager, sigApprovedBy, lateFeeRate, shopName, ownerName, phone, phoneSecondary, tradeLicenseNo, addressVillage, addressPostOffice, addressThana, addressDistrict, addressLine, defaultPaymentPlace, contractLanguage, defaultSurchargeMonths, defaultSurchargeAmount, pwd)
    }
}
