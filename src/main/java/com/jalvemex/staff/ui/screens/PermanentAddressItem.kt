/*
 * Renders the permanent-address part of a form inside a lazy list item. It reads and writes
 * MutableState holders owned by the caller, so the entered values live outside this function. A
 * checkbox row flips sameAsResidential. While that flag is false, two rows of two text fields edit
 * village, post office, thana and district. Any write to these states recomposes this item.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item's content.
 */
@Composable
internal fun LazyItemScope.PermanentAddressItem(
    sameAsResidential: MutableState<Boolean>,
    permanentVillage: MutableState<String>,
    permanentPostOffice: MutableState<String>,
    permanentThana: MutableState<String>,
    permanentDistrict: MutableState<String>
) {
    SectionHeader("Permanent Address (স্থায়ী ঠিকানা)")
    // Tapping anywhere on the row toggles the checkbox
    Row(
        modifier = Modifier
            .clickable { sameAsResidential.value = !sameAsResidential.value },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both this callback and the row's clickable write the same sameAsResidential state, so
        // either path gives the same result.
        Checkbox(
            checked = sameAsResidential.value,
            onCheckedChange = { sameAsResidential.value = it }
        )
        Text(
            "Permanent address is same as present address (স্থায়ী ঠিকানা একই)",
            style = MaterialTheme.typography.bodyMedium
        )
    }
    // Checking the box only removes the fields from composition and leaves their state untouched.
    // For example, if district holds "Dhaka", checking and then unchecking shows "Dhaka" again.
    if (!sameAsResidential.value) {
        Spacer(Modifier.height(AppSpacing.xs))
        // Top alignment lines the two fields up at their tops even when their heights differ.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.Top
        ) {
            // Equal weights give each field in the row half of the width left after the sm gap.
            AppTextField(
                value = permanentVillage.value,
                onValueChange = { permanentVillage.value = it },
                label = "Permanent Village",
                modifier = Modifier.weight(1f)
            )
            AppTextField(
                value = permanentPostOffice.value,
                onValueChange = { permanentPostOffice.value = it },
                label = "Permanent Post Office",
                modifier = Modifier.weight(1f)
            )
        }
        Spacer(Modifier.height(AppSpacing.xs))
        // Thana and district use the same layout as the row above, so the four fields form an even
        // two-by-two grid.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.Top
        ) {
            AppTextField(
                value = permanentThana.value,
                onValueChange = { permanentThana.value = it },
                label = "Permanent Thana",
                modifier = Modifier.weight(1f)
            )
            AppTextField(
                value = permanentDistrict.value,
                onValueChange = { permanentDistrict.value = it },
                label = "Permanent District",
                modifier = Modifier.weight(1f)
            )
        }
    }
}
