package com.jalvemex.staff.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
private fun SearchClearButton(searchQuery: MutableState<String>) {
    // A query of only spaces counts as blank, so it shows no clear button.
    if (searchQuery.value.isNotBlank()) {
        IconButton(onClick = remember { { searchQuery.value = "" } }) {
            Icon(Icons.Default.Close, contentDescription = null)
        }
    }
}
