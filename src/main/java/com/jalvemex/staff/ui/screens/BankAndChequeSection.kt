/*
 * Lays out a section header and then two side-by-side text fields, one for the bank name and
 * branch and one for cheque numbers, as content for a lazy list item. The caller owns both
 * MutableState holders. Each edit writes the new text straight back into them, so the caller reads
 * the entered values from the same objects it passed in.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing

@Composable
fun LazyItemScope.BankAndChequeSection(
    bankName: MutableState<String>,
    chequeNo: MutableState<String>
) {
    SectionHeader("Bank Account & Cheque (চেক জমার ক্ষেত্রে)")
    Spacer(Modifier.height(AppSpacing.xs))
    // Both fields get weight 1f, so they split the width left after the sm gap equally. Top
    // alignment keeps their tops level if one field grows taller.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.Top
    ) {
        AppTextField(
            value = bankName.value,
            onValueChange = { bankName.value = it },
            label = "Bank Name & Branch",
            modifier = Modifier.weight(1f)
        )
        AppTextField(
            value = chequeNo.value,
            onValueChange = { chequeNo.value = it },
            label = "Cheque Number(s)",
            modifier = Modifier.weight(1f)
        )
    }
}
