/*
 * Shows a family contact section header, a note that the reference is typed by hand, and one text
 * field for the relative's full name, bound to the caller's MutableState.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing

@Composable
fun LazyItemScope.FamilyContactNameSection(familyContactName: MutableState<String>) {
    SectionHeader("Family Contact Reference (পারিবারিক সম্পর্কিত ব্যক্তি)")
    // The small body style and outline colour make this note read as secondary to the header above
    // it.
    Text(
        "Manually typed reference only. No phonebook access.",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.outline
    )
    Spacer(Modifier.height(AppSpacing.xs))
    // Without a weight or width modifier, this field keeps the text field's own default sizing.
    AppTextField(
        value = familyContactName.value,
        onValueChange = { familyContactName.value = it },
        label = "Relative Full Name"
    )
}
