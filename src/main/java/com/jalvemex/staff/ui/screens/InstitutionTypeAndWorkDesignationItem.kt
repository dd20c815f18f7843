/*
 * Lays out one lazy-list row with two text fields side by side, for the institution type and the
 * work designation. Each field shows the current value of a MutableState passed in by the caller.
 * Each field also pushes every keystroke back into that state. No copy of the text is kept inside
 * the class, so whatever reads those states sees the latest input.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.theme.AppSpacing

class InstitutionTypeAndWorkDesignationItem(
    private val institutionType: MutableState<String>,
    private val workDesignation: MutableState<String>
) {
    /**
     * Must run inside a lazy list item, because the receiver is LazyItemScope.
     */
    @Composable
                         operator fun LazyItemScope.invoke() {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.Top
        ) {
            AppTextField(
                value = institutionType.value,
                onValueChange = { institutionType.value = it },
                label = "Institution Type (প্রতিষ্ঠানের ধরন)",
                modifier = Modifier.weight(1f)
            )
            // With the same weight on both fields, each one gets half of the width left after the
            // spacing.
            AppTextField(
                value = workDesignation.value,
                onValueChange = { workDesignation.value = it },
                label = "Work Designation (পদবী)",
                modifier = Modifier.weight(1f)
            )
        }
    }
}
