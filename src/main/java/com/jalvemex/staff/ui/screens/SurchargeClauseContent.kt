/*
 * Renders the surcharge section as a padded column: a bold heading, a sentence explaining the rule
 * to the user, and a row of two numeric text fields. The fields hold a deadline in months and a
 * surcharge amount. Each field writes its raw text straight into a caller-owned MutableState, and
 * recomposition shows the new value. This code does not apply the surcharge. The explanatory text
 * describes the rule, but the calculation and validation belong to whatever reads the two states.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType

import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * 12-Month Overdue Surcharge Clause (month deadline + surcharge amount).
 * Owns no state; the two text fields write to the passed-in mutables.
 */
@Composable
internal fun SurchargeClauseContent(
    surchargeMonthsStr: MutableState<String>,
    surchargeAmountStr: MutableState<String>
) {
    // The outer padding uses md, while the vertical gaps between the heading, the description and
    // the field row use the smaller sm.
    Column(
        modifier = Modifier.padding(AppSpacing.md),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        horizontalAlignment = Alignment.Start
    ) {
        // The heading is bilingual, with an English title followed by a Bengali gloss.
        Text(
            "⚠️ 12-Month Overdue Surcharge Clause (১২ মাস উত্তীর্ণে অতিরিক্ত জরিমানা)",
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold
        )
        // The wording here is user-facing only: "one-time" and "remaining balance" are promises
        // that the calculation elsewhere has to honour.
        Text(
            "If the full amount is not paid within the specified period from the contract date, a one-time late surcharge will be added to the remaining balance.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // Both children take weight 1f, so they split the width equally after the md gap. For
        // example, a 300-unit row with a 16-unit gap gives each field 142 units.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
            verticalAlignment = Alignment.Top
        ) {
            // The month count stays a string and may be empty or non-numeric, so whoever reads it
            // has to parse it and decide on a default.
            AppTextField(
                value = surchargeMonthsStr.value,
                onValueChange = { surchargeMonthsStr.value = it },
                label = "Deadline (Months)",
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            // The amount is labelled in taka and kept as raw text, so any decimal or grouping
            // characters typed here reach surchargeAmountStr unchanged.
            AppTextField(
                value = surchargeAmountStr.value,
                onValueChange = { surchargeAmountStr.value = it },
                label = "Surcharge Amount (৳)",
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }
    }
}
