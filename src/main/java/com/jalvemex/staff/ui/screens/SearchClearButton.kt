/*
 * Offers two clear buttons for a search field that show only while the shared query holds
 * non-blank text and reset it to empty on tap; the first has a minimum touch-target size and a
 * screen-reader label, the second neither.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.size
import com.jalvemex.staff.ui.theme.AppSpacing

@Composable
private fun SearchClearButton(searchQuery: MutableState<String>) {
    // A query of only spaces counts as blank, so no button shows even though the field is not
    // empty.
    if (searchQuery.value.isNotBlank()) {
        IconButton(
                            onClick = remember { { searchQuery.value = "" } },
                            modifier = Modifier.size(AppSpacing.minTouchTarget)
                        ) {
            Icon(Icons.Default.Close, contentDescription = "Clear search")
        }
    }
}

@Composable
private fun PlainSearchClearButton(searchQuery: MutableState<String>) {
    if (searchQuery.value.isNotBlank()) {
        IconButton(onClick = remember { { searchQuery.value = "" } }) {
            Icon(Icons.Default.Close, contentDescription = null)
        }
    }
}
