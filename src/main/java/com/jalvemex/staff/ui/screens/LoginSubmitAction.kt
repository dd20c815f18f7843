/*
 * Submits the login form: clears focus, then calls signIn with the current email, password and a
 * role key.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.jalvemex.staff.viewmodel.AuthViewModel

internal class LoginSubmitAction(
    private val focusManager: FocusManager,
    private val authViewModel: AuthViewModel,
    private val selectedRole: MutableState<String>,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        // Values are read at tap time; "shop" maps to "shopAdmin", and any other role maps to
        // "fieldAgent".
        authViewModel.signIn(
            email.value,
            password.value,
            if (selectedRole.value == "shop"
            ) "shopAdmin" else "fieldAgent"
        )
    }
}
