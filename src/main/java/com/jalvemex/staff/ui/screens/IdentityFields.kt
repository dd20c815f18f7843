/*
 * Places a date-of-birth field and a national ID field side by side in one lazy-list row. Each
 * field writes its text straight into the caller's MutableState. The two share the row equally
 * through weight(1f), with AppSpacing.sm between them.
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

@Composable
internal fun LazyItemScope.IdentityFields(
    dob: MutableState<String>,
    nid: MutableState<String>,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // No keyboard type or parsing is applied here, so the YYYY-MM-DD format is only suggested
        // by the label and placeholder, and an entry such as "15/06/1995" is stored unchanged.
        AppTextField(
            value = dob.value,
            onValueChange = { dob.value = it },
            label = "Date of Birth (YYYY-MM-DD)",
            modifier = Modifier.weight(1f),
            placeholder = "1995-06-15",
        )
        // The number keypad only shapes the keyboard and does not reject non-digit input.
        AppTextField(
            value = nid.value,
            onValueChange = { nid.value = it },
            label = "National ID (NID / জন্ম সনদ) *",
            modifier = Modifier.weight(1f),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
    }
}
