/*
 * Renders the agreement section of the settings list as a full-width AppCard. The class captures
 * the contract language, late fee rate, default surcharge months and amount, and six signature
 * switches as mutable state. Each invocation hands these same holders unchanged to
 * SettingsAgreementContent. Edits made there therefore land directly in the caller's state, which
 * is also what SaveSettingsAction later passes on when saving.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.components.AppCard

internal class SettingsAgreementItem(
    private val contractLanguage: MutableState<String>,
    private val lateFeeRate: MutableState<String>,
    private val defaultSurchargeMonths: MutableState<String>,
    private val defaultSurchargeAmount: MutableState<String>,
    private val sigDeliveredBy: MutableState<Boolean>,
    private val sigInvestigator: MutableState<Boolean>,
    private val sigBranchManager: MutableState<Boolean>,
    private val sigVerifiedBy: MutableState<Boolean>,
    private val sigAreaManager: MutableState<Boolean>,
    private val sigApprovedBy: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            SettingsAgreementContent(
                contractLanguage,
                lateFeeRate,
                defaultSurchargeMonths,
                defaultSurchargeAmount,
                sigDeliveredBy,
                sigInvestigator,
                sigBranchManager,
                sigVerifiedBy,
                sigAreaManager,
                sigApprovedBy,
            )
        }
    }
}
