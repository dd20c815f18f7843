/*
 * Renders the brand picker as a wrapping row of filter chips, followed by a free-text brand field
 * when needed. Each chip is selected when brandState equals its name. Clicking a chip writes that
 * name back through BrandChipClick. Because brandState holds a single string and the names are
 * distinct, at most one chip is selected, and an empty or unlisted value selects none. Selecting
 * "Other" changes brandState, which recomposes the item and reveals the text field bound to
 * customBrandState.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.theme.AppSpacing

internal class BrandChipsItem(
    private val brandState: MutableState<String>,
    private val customBrandState: MutableState<String>,
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text("Brand *", style = MaterialTheme.typography.labelMedium)
        val brands = listOf("Samsung", "Xiaomi", "Realme", "Vivo", "Oppo", "Tecno", "Infinix", "Apple", "Other")
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
            verticalArrangement = Arrangement.Top
        ) {
            // remember(b) keeps one click handler per brand across recompositions, keyed on the
            // brand so each handler stays tied to its own chip.
            brands.forEach { b ->
                FilterChip(
                    selected = brandState.value == b,
                    onClick = remember(b) { BrandChipClick(b, brandState) },
                    label = { BrandChipLabel(b)() }
                )
            }
        }
        // A free-text brand field is shown only when "Other" is picked
        if (brandState.value == "Other") {
            Spacer(Modifier.height(AppSpacing.xs))
            AppTextField(customBrandState.value, remember { CustomBrandChange(customBrandState) }, "Specify Brand Name *")
        }
    }
}
