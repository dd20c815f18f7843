/*
 * Renders tenure selection as preset month chips plus a custom option. A numeric field appears
 * only when the custom choice is selected. The choice is written to selectedTenure, where -1 means
 * custom. The typed months are kept separately in customTenureStr as unparsed text.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.theme.AppSpacing

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
internal fun TenureChipsItem(
    selectedTenure: MutableState<Int>,
    customTenureStr: MutableState<String>
) {
    Text("EMI Tenure (মোট মাস) *", style = MaterialTheme.typography.labelMedium)
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
        verticalArrangement = Arrangement.Top
    ) {
        // Each preset chip is selected only when the stored tenure equals its month count exactly.
        // Any other stored value, such as 5, leaves every chip unselected.
        listOf(3, 6, 9, 12).forEach { t ->
            FilterChip(
                selected = selectedTenure.value == t,
                onClick = { selectedTenure.value = t },
                label = { Text("$t মাস") }
            )
        }
        // -1 marks a custom tenure entered in the text field below
        FilterChip(
            selected = selectedTenure.value == -1,
            onClick = { selectedTenure.value = -1 },
            label = { Text("অন্যান্য") }
        )
    }
    // Switching back to a preset hides the field but keeps customTenureStr, so the earlier text
    // reappears if custom is chosen again.
    if (selectedTenure.value == -1) {
        Spacer(Modifier.height(AppSpacing.xs))
        AppTextField(
            value = customTenureStr.value,
            onValueChange = { customTenureStr.value = it },
            label = "Number of Months *",
            keyboardOptions = KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Number)
        )
    }
}
