/*
 * Renders one lazy-list row with two equal-width text fields for monthly income and institution
 * name. Each field is bound both ways to a MutableState that the caller passes in. Every keystroke
 * writes straight into that state, so the caller owns the values and the row keeps no state of its
 * own.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.theme.AppSpacing

internal class IncomeAndInstitutionItem(
    private val monthlyIncomeStr: MutableState<String>,
    private val institutionName: MutableState<String>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.Top,
        ) {
            // Income stays a String in state. The number keyboard only changes the input method,
            // and nothing here parses or rejects non-digit text.
            AppTextField(
                value = monthlyIncomeStr.value,
                onValueChange = { monthlyIncomeStr.value = it },
                label = "Monthly Income (মাসিক আয় ৳)",
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            AppTextField(
                value = institutionName.value,
                onValueChange = { institutionName.value = it },
                label = "Institution Name (প্রতিষ্ঠানের নাম)",
                modifier = Modifier.weight(1f),
            )
        }
    }
}
