/*
 * Renders one lazy-list row with two side-by-side text fields for a guarantor's institution and
 * designation, each bound two-way to a MutableState the caller passes in. Reading a delegated
 * local subscribes the row to that state, and every keystroke writes back into it, so the screen
 * and this row share one value.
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

internal class GuarantorInstitutionAndDesignationItem(
    private val guarantorInstitution: MutableState<String>,
    private val guarantorDesignation: MutableState<String>,
) {
    // LazyItemScope.invoke: LazyColumn's item{} callback is a LazyItemScope extension.
    @Composable
    operator fun LazyItemScope.invoke() {
        // Both fields take weight 1f, so they split the width left after the AppSpacing.sm gap
        // equally, and Top alignment keeps their tops level if one renders taller.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.Top
        ) {
            // Bridge field: source var is `guarantorInstitution` in the Screen.
            var guarantorInstitution by guarantorInstitution
            // Modifier.weight resolves here only because this call sits inside the Row's scope.
            AppTextField(
                value = guarantorInstitution,
                onValueChange = { guarantorInstitution = it },
                label = "Guarantor Institution (প্রতিষ্ঠান)",
                modifier = Modifier.weight(1f),
            )
            // Bridge field: source var is `guarantorDesignation` in the Screen.
            var guarantorDesignation by guarantorDesignation
            AppTextField(
                value = guarantorDesignation,
                onValueChange = { guarantorDesignation = it },
                label = "Guarantor Designation (পদবী)",
                modifier = Modifier.weight(1f),
            )
        }
    }
}
