/*
 * Cancel callback for the password dialog: it hides the dialog and blanks the password, so the
 * next opening starts empty.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

class DismissPasswordDialogAction(
    private val showPasswordConfirmDialog: MutableState<Boolean>,
    private val passwordForPhoneChange: MutableState<String>
) : () -> Unit {
    override fun invoke() { showPasswordConfirmDialog.value = false; passwordForPhoneChange.value = "" }
}
