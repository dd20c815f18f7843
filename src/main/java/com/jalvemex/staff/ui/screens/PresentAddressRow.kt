/*
 * Renders the first part of the present-address block inside a lazy-list item: a header, a small
 * gap, then the village and post-office fields side by side. Each field shows its state's current
 * value and sends edits to a remembered handler that writes them back into that same state.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing

@Composable
internal fun LazyItemScope.PresentAddressRow(
    presentVillage: MutableState<String>,
    presentPostOffice: MutableState<String>,
) {
    SectionHeader("Present Address (বর্তমান ঠিকানা) *")
    Spacer(Modifier.height(AppSpacing.xs))
    // Both fields take weight(1f), so they split the width equally after the sm gap, and Top
    // alignment lines up their top edges when their heights differ.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        AppTextField(
            presentVillage.value,
            remember { PresentVillageChanged(presentVillage) },
            label = "Village / Area (গ্রাম/ইউনিট) *",
            modifier = Modifier.weight(1f),
        )
        AppTextField(
            presentPostOffice.value,
            remember { PresentPostOfficeChanged(presentPostOffice) },
            label = "Post Office (ডাকঘর/সেনানিবাস)",
            modifier = Modifier.weight(1f),
        )
    }
}
