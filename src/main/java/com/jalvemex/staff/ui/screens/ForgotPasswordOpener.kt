/*
 * Copies the sign-in email into the reset field before showing the dialog, so the dialog opens
 * pre-filled, even with an empty value.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ForgotPasswordOpener(
    private val email: MutableState<String>,
    private val resetEmail: MutableState<String>,
    private val showForgotDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        resetEmail.value = email.value
        showForgotDialog.value = true
    }
}
