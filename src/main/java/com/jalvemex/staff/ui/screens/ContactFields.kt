/*
 * Lays out two phone-number inputs side by side in one lazy-list row. Each keystroke is written
 * straight into the caller's MutableState, so the caller always reads the current text without
 * needing callbacks. Both fields share the row equally through weight(1f) and open a phone keypad.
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
internal fun LazyItemScope.ContactFields(
    mobile: MutableState<String>,
    altMobile: MutableState<String>,
) {
    // Top alignment keeps the two fields lined up at their upper edges if one renders taller than
    // the other.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        AppTextField(
            value = mobile.value,
            onValueChange = { mobile.value = it },
            label = "Mobile Number (মোবাইল নং) *",
            modifier = Modifier.weight(1f),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        )
        // Any text is stored as typed, because KeyboardType.Phone only picks the keypad and does
        // not filter characters.
        AppTextField(
            value = altMobile.value,
            onValueChange = { altMobile.value = it },
            label = "Alternative Mobile (বিকল্প মোবাইল)",
            modifier = Modifier.weight(1f),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        )
    }
}
