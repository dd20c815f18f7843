/*
 * Returns a text-change callback that stores each new value in the shared query.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private fun SearchQueryChanged(searchQuery: MutableState<String>): (String) -> Unit {
    return {
            searchQuery.value = it
        }
}
