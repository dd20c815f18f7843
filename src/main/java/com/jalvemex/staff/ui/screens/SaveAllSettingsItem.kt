/*
 * Lazy-list item that draws one full-width button for saving every shop setting and profile field.
 * All the state it uses arrives through the constructor. Composing it builds a SaveSettingsAction
 * from that state and hands it to PrimaryButton as the click handler. The button is greyed out
 * whenever the view model reports loading. The shop may be null and is passed on unchanged.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel

/**
 * Holds references, not copies, of the screen's MutableState fields, so the save action built from
 * them sees whatever the user has typed by the time of the click.
 */
class SaveAllSettingsItem(
    private val uiState: ShopUiState,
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
    private val defaultSurchargeAmount: MutableState<String>
) {
    /**
     * Taking LazyItemScope lets a caller write item { saveItem(this) }. Arguments to
     * SaveSettingsAction are positional and follow a different order from
     * ConfirmPhoneChangeAction's, with shop and showPasswordConfirmDialog placed early, so check
     * them against its parameter list when editing.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Disabled while uiState.isLoading is true, so a second save cannot be started while one
        // is in progress; a new SaveSettingsAction is built on each composition.
        PrimaryButton(
            text = "Save All Shop Settings & Profile",
            onClick = SaveSettingsAction(context, shop, shopName, ownerName, phone, showPasswordConfirmDialog, viewModel, sigDeliveredBy, sigInvestigator, sigBranchManager, sigVerifiedBy, sigAreaManager, sigApprovedBy, lateFeeRate, phoneSecondary, tradeLicenseNo, addressVillage, addressPostOffice, addressThana, addressDistrict, addressLine, defaultPaymentPlace, contractLanguage, defaultSurchargeMonths, defaultSurchargeAmount),
            icon = Icons.Default.Save,
            enabled = !uiState.isLoading,
            modifier = Modifier.fillMaxWidth().padding(bottom = AppSpacing.lg)
        )
    }
}
