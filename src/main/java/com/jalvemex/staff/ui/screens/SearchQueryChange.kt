/*
 * Callback object that copies each new search text into the shared searchQuery state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private class SearchQueryChange internal constructor(private val searchQuery: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        searchQuery.value = text
    }
}
