/*
 * Text-change handler that stores the typed storage or RAM text into its state as is.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class StorageChange(private val storageState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        storageState.value = value
    }
}
