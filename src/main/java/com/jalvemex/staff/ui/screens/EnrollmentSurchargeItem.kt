/*
 * Puts the surcharge clause inputs in a full-width card. The month count and amount stay strings
 * in caller-owned state and go to SurchargeClauseContent unparsed, so any number parsing happens
 * after this point.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.AppCard

@Composable
internal fun EnrollmentSurchargeItem(
    surchargeMonthsStr: MutableState<String>,
    surchargeAmountStr: MutableState<String>,
) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        SurchargeClauseContent(surchargeMonthsStr, surchargeAmountStr)
    }
}
