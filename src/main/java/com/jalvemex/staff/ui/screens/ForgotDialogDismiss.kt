/*
 * Closing the forgot-password dialog only sets its shared visibility flag to false.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ForgotDialogDismiss(
    private val showForgotDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showForgotDialog.value = false
    }
}
