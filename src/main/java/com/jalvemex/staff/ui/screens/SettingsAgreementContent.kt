/*
 * Shows the settings section for contract and printout defaults: contract language, late-fee rate,
 * overdue surcharge terms and which approval signature lines are printed. Every value comes in as
 * a MutableState owned by the caller. Each control reads its state's value and writes user input
 * straight back to it. Reading a value during composition redraws the control when that state
 * changes. This composable does no parsing or saving of its own.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType

import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * The opt-in is needed because FlowRow, used for the signature lines below, belongs to Compose's
 * experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun SettingsAgreementContent(
    contractLanguage: MutableState<String>,
    lateFeeRate: MutableState<String>,
    defaultSurchargeMonths: MutableState<String>,
    defaultSurchargeAmount: MutableState<String>,
    sigDeliveredBy: MutableState<Boolean>,
    sigInvestigator: MutableState<Boolean>,
    sigBranchManager: MutableState<Boolean>,
    sigVerifiedBy: MutableState<Boolean>,
    sigAreaManager: MutableState<Boolean>,
    sigApprovedBy: MutableState<Boolean>,
) {
    // Arrangement.spacedBy puts the same gap of AppSpacing.sm between every child, including the
    // header, labels, rows and divider.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        horizontalAlignment = Alignment.Start
    ) {
        SectionHeader("Contract & Printout Defaults")

        // Contract language default
        Text("Default Contract Language", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
        Row(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
            verticalAlignment = Alignment.Top
        ) {
            // The chip is selected only when the stored code is exactly "bn". Clicking it sets
            // that code. Clicking it again writes "bn" again, so it never turns off.
            FilterChip(
                selected = contractLanguage.value == "bn",
                onClick = { contractLanguage.value = "bn" },
                label = { Text("বাংলা") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                    selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer,
                )
            )
            // Works the same way as the chip above, but for "en". Together the two chips only ever
            // write "bn" or "en". Any other stored value, such as an empty string, leaves both
            // chips unselected until the user taps one.
            FilterChip(
                selected = contractLanguage.value == "en",
                onClick = { contractLanguage.value = "en" },
                label = { Text("English") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                    selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer,
                )
            )
        }

        // Late Fee Rate
        AppTextField(
            value = lateFeeRate.value,
            onValueChange = { lateFeeRate.value = it },
            label = "Default Late-Fee Rate (%) *",
            helperText = "Printed in contract terms (e.g., 10%).",
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )

        // Overdue Surcharge Config
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.Top
        ) {
            // Input is stored as raw text, so the value may be empty or not a number.
            // KeyboardType.Number only picks the on-screen keyboard and does not filter what is
            // typed, so whoever reads this state must parse it. With weight(1f) here and on the
            // next field, the two fields split the row's width evenly.
            AppTextField(
                value = defaultSurchargeMonths.value,
                onValueChange = { defaultSurchargeMonths.value = it },
                label = "Overdue Surcharge Deadline (Months) *",
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            // This field also uses the Number keyboard, unlike the Decimal keyboard of the
            // late-fee field above. The stored text is raw and unparsed, as with the months field.
            AppTextField(
                value = defaultSurchargeAmount.value,
                onValueChange = { defaultSurchargeAmount.value = it },
                label = "Overdue Surcharge (৳) *",
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }

        // Halving the alpha of outlineVariant gives a lighter line between the fee settings and
        // the signature options.
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))

        // Signature Lines Flags configuration
        Text("Printed Approval Signature Lines (Select at least one) *", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
        // FlowRow moves checkboxes onto a new line when the row runs out of width. Items in a line
        // are spaced by AppSpacing.sm, and wrapped lines by AppSpacing.xs.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
        ) {
            // Each SignatureCheckbox receives its flag's current value and a lambda that stores
            // the new boolean in that flag only. The six flags are independent of one another.
            SignatureCheckbox("Delivered by (ডেলিভারি)", sigDeliveredBy.value) { sigDeliveredBy.value = it }
            SignatureCheckbox("Investigator (তদন্তকারী)", sigInvestigator.value) { sigInvestigator.value = it }
            SignatureCheckbox("Branch Manager (ম্যানেজার)", sigBranchManager.value) { sigBranchManager.value = it }
            SignatureCheckbox("Verified by (তথ্য যাচাই)", sigVerifiedBy.value) { sigVerifiedBy.value = it }
            SignatureCheckbox("Area Manager (\u098f\u09b0\u09bf\u09df\u09be)", sigAreaManager.value) { sigAreaManager.value = it }
            SignatureCheckbox("Approved by (\u0985\u09a8\u09c1\u09ae\u09cb\u09a6\u09a8)", sigApprovedBy.value) { sigApprovedBy.value = it }
        }
    }
}
