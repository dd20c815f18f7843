/*
 * Renders one lazy-list row that holds two text fields of equal width, one for the institution's
 * branch and one for its address. Each field reads its text from a MutableState supplied by the
 * caller. Each field also writes every edit back into that same state. The caller therefore owns
 * both values, and the edit appears when the row recomposes after the state changes.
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

class BranchAndInstitutionAddressItem(
    private val institutionBranch: MutableState<String>,
    private val institutionAddress: MutableState<String>
) {
    /**
     * Because this is an extension on LazyItemScope, it can only be called from inside a lazy list
     * item's content block.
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
            // Both fields use weight(1f), so the row width left after the AppSpacing.sm gap is
            // split evenly between them. For example, a 300-unit row with an 8-unit gap gives each
            // field 146.
            AppTextField(
                value = institutionBranch.value,
                onValueChange = { institutionBranch.value = it },
                label = "Branch (শাখা)",
                modifier = Modifier.weight(1f)
            )
            AppTextField(
                value = institutionAddress.value,
                onValueChange = { institutionAddress.value = it },
                label = "Institution Address (প্রতিষ্ঠানের ঠিকানা)",
                modifier = Modifier.weight(1f)
            )
        }
    }
}
