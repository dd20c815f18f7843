/*
 * Renders the monthly installment field. It shows the computed amount until the user edits it,
 * then shows the typed text with an adjusted marker. Edits write both shared states directly, in
 * the same way as InstallmentValueChange.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.StatusChip
import com.jalvemex.staff.ui.theme.AppSpacing

@Composable
internal fun MonthlyInstallmentItem(
    autoMonthlyInstallment: Double,
    isInstallmentOverridden: MutableState<Boolean>,
    customInstallmentStr: MutableState<String>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The computed amount is truncated by toInt, so 1249.9 shows as 1249. The first keystroke
        // edits that shown text, and the result becomes the override.
        AppTextField(
            value = if (isInstallmentOverridden.value) customInstallmentStr.value else "${autoMonthlyInstallment.toInt()}",
            onValueChange = {
                customInstallmentStr.value = it
                isInstallmentOverridden.value = true
            },
            label = "Monthly Installment (মাসিক ভাড়ার হার ৳) *",
            modifier = Modifier.weight(1f),
            keyboardOptions = KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Number)
        )
        // The chip stays visible while the flag is true, even if the typed value equals the
        // computed one.
        if (isInstallmentOverridden.value) {
            StatusChip(text = "ADJUSTED", status = "overdue")
        }
    }
}
