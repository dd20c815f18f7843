package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

/** Hides the add dialog when invoked with `true`. */
internal class AddDialogDismissHandler(private val showAddDialog: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(dismiss: Boolean) {
        // A false argument leaves the state untouched; this handler never reopens the dialog.
        if (dismiss) showAddDialog.value = false
    }
}
