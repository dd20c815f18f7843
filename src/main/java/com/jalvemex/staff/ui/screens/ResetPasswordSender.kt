/*
 * Reads the reset email when the handler is invoked, not when it is built, so the latest edit is
 * the one sent to authViewModel.sendPasswordReset.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

import com.jalvemex.staff.viewmodel.AuthViewModel

internal class ResetPasswordSender(
    private val authViewModel: AuthViewModel,
    private val resetEmail: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        authViewModel.sendPasswordReset(resetEmail.value)
    }
}
