/*
 * Lays out the thana and district inputs of the present address as one row of two equal-width text
 * fields inside a lazy-list item. Each field reads its MutableState and sends edits to a
 * remembered handler that writes them back, so typing updates the caller's state and recomposes
 * the row.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.theme.AppSpacing

@Composable
internal fun LazyItemScope.PresentThanaDistrictRow(
    presentThana: MutableState<String>,
    presentDistrict: MutableState<String>,
) {
    // No verticalAlignment is given here, so the Row uses its default of Top.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
    ) {
        AppTextField(
            presentThana.value,
            remember { PresentThanaChanged(presentThana) },
            label = "Thana (থানা) *",
            modifier = Modifier.weight(1f),
        )
        AppTextField(
            presentDistrict.value,
            remember { PresentDistrictChanged(presentDistrict) },
            label = "District (জেলা) *",
            modifier = Modifier.weight(1f),
        )
    }
}
