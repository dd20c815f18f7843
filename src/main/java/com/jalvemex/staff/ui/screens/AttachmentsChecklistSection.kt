/*
 * Builds a lazy-list item with a label and four filter chips for the attachments checklist. The
 * function returns a composable lambda with a LazyItemScope receiver, which the caller runs inside
 * a lazy list item. Each chip reads its own MutableState<Boolean> to show whether it is selected.
 * It also gets a remembered toggle object that flips that same state, so a click recomposes the
 * chip with the new value.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * Lazy list item with the attachments checklist; each chip toggles its own flag.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
internal fun AttachmentsChecklistSection(
    attGuarantorNid: MutableState<Boolean>,
    attUtility: MutableState<Boolean>,
    attCheque: MutableState<Boolean>,
    attPhotos: MutableState<Boolean>
): @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "Attachments Checklist",
        style = MaterialTheme.typography.labelMedium
    )
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = Int.MAX_VALUE
    ) {
        // remember has no key, so each toggle keeps the state object from the first composition;
        // callers must pass the same MutableState instances on every recomposition.
        FilterChip(
            selected = attGuarantorNid.value,
            onClick = remember { ToggleAttGuarantorNid(attGuarantorNid) },
            label = { Text("Guarantor NID") }
        )
        // Clicking a selected chip sets its flag to false and clicking an unselected one sets it
        // to true; the four flags never affect each other.
        FilterChip(
            selected = attUtility.value,
            onClick = remember { ToggleAttUtility(attUtility) },
            label = { Text("Utility Bill") }
        )
        FilterChip(
            selected = attCheque.value,
            onClick = remember { ToggleAttCheque(attCheque) },
            label = { Text("Blank Cheque") }
        )
        // Setting maxItemsInEachRow to Int.MAX_VALUE means the FlowRow wraps these chips by
        // available width only, not by count.
        FilterChip(
            selected = attPhotos.value,
            onClick = remember { ToggleAttPhotos(attPhotos) },
            label = { Text("Photos") }
        )
    }
}
