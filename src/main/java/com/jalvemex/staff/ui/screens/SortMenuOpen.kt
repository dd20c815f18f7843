/*
 * Callback object that sets the shared sortMenuExpanded state to true whenever invoked.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private class SortMenuOpen internal constructor(private val sortMenuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        sortMenuExpanded.value = true
    }
}
