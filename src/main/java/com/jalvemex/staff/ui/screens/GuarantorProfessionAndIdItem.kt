/*
 * Lays out a lazy-list row pairing a guarantor's profession with their NID or ID card number, both
 * as text fields wired two-way to caller-owned MutableState. Each field shows the state's current
 * text and replaces it on every change, so what the caller later reads is what was typed.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.theme.AppSpacing

internal class GuarantorProfessionAndIdItem(
    private val guarantorProfession: MutableState<String>,
    private val guarantorIdCardNo: MutableState<String>,
) {
    // LazyItemScope.invoke: LazyColumn's item{} callback is a LazyItemScope extension.
    @Composable
    operator fun LazyItemScope.invoke() {
        // With equal weights, a 300-wide row minus the sm gap gives each field half of what
        // remains, and their tops stay aligned if the heights differ.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.Top
        ) {
            // Bridge field: source var is `guarantorProfession` in the Screen.
            var guarantorProfession by guarantorProfession
            AppTextField(
                value = guarantorProfession,
                onValueChange = { guarantorProfession = it },
                label = "Guarantor Profession (পেশা)",
                modifier = Modifier.weight(1f),
            )
            // Bridge field: source var is `guarantorIdCardNo` in the Screen.
            var guarantorIdCardNo by guarantorIdCardNo
            // The value is stored as the String onValueChange delivers, so this call applies no
            // digit-only check.
            AppTextField(
                value = guarantorIdCardNo,
                onValueChange = { guarantorIdCardNo = it },
                label = "Guarantor NID / ID Card No",
                modifier = Modifier.weight(1f),
            )
        }
    }
}
