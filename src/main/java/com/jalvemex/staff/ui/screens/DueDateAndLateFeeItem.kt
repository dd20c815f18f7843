/*
 * Renders one full-width row with two equal-width text fields, one for the first due date and one
 * for the late fee rate, and each field edits string state owned by the caller. Input is stored as
 * typed, so any parsing or validation happens wherever those states are read.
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

/**
 * First-due-date + late-fee-rate pair.
 */
@Composable
internal fun DueDateAndLateFeeItem(
    scope: LazyItemScope,
    firstDueDate: MutableState<String>,
    lateFeeRateStr: MutableState<String>
) {
    // Top alignment lines the two fields up by their top edges when their heights differ.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.Top
    ) {
        // The placeholder only hints at the date format; nothing here checks the entered text
        // against it.
        AppTextField(
            value = firstDueDate.value, onValueChange = { firstDueDate.value = it },
            label = "First Due Date (প্রদানের দিন) *", modifier = Modifier.weight(1f),
            placeholder = "YYYY-MM-DD"
        )
        // The numeric keyboard type only chooses the on-screen keyboard and does not filter
        // characters, so readers of lateFeeRateStr must cope with text that is not a number.
        AppTextField(
            value = lateFeeRateStr.value, onValueChange = { lateFeeRateStr.value = it },
            label = "Late Fee Rate (% জরিমানার হার)",
            modifier = Modifier.weight(1f),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
    }
}
