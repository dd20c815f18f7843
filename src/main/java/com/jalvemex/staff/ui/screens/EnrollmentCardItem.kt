/*
 * Renders the enrollment section as one lazy-list item: a full-width card in the theme's
 * surfaceVariant color whose body is EnrollmentCardContent, given the four states this function
 * receives.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.AppCard

@Composable
internal fun LazyItemScope.EnrollmentCardItem(
    memberNoStr: MutableState<String>,
    showFormDatePicker: MutableState<Boolean>,
    formDate: MutableState<String>,
    ledgerRegNo: MutableState<String>,
) {
    AppCard(
        Modifier.fillMaxWidth(),
        containerColor = MaterialTheme.colorScheme.surfaceVariant,
        content = { EnrollmentCardContent(memberNoStr, showFormDatePicker, formDate, ledgerRegNo) },
    )
}
