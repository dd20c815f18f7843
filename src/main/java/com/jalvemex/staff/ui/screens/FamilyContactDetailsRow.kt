/*
 * Renders one row with two text fields, a family contact's relationship and their mobile number,
 * for use inside a lazy list item. Each field shows its MutableState's current value and
 * overwrites that value on every change. The state objects passed in by the caller are therefore
 * the only place the typed text is held.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.theme.AppSpacing

@Composable
fun LazyItemScope.FamilyContactDetailsRow(
    familyContactRelation: MutableState<String>,
    familyContactMobile: MutableState<String>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.Top
    ) {
        // Weight 1f on this field and the next gives each half of the row's width after the sm
        // spacing.
        AppTextField(
            value = familyContactRelation.value,
            onValueChange = { familyContactRelation.value = it },
            label = "Relationship (সম্পর্ক)",
            modifier = Modifier.weight(1f)
        )
        // The Phone keyboard type only changes which soft keyboard is offered; nothing here
        // filters or validates the characters stored in familyContactMobile.
        AppTextField(
            value = familyContactMobile.value,
            onValueChange = { familyContactMobile.value = it },
            label = "Relative Mobile Number",
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            modifier = Modifier.weight(1f)
        )
    }
}
