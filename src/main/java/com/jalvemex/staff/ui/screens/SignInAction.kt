/*
 * Runs sign-in from a keyboard action. It clears focus first, then maps the selected role to the
 * view model's role name and submits the current email and password.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

import com.jalvemex.staff.viewmodel.AuthViewModel

internal class SignInAction(
    private val focusManager: FocusManager,
    private val authViewModel: AuthViewModel,
    private val selectedRole: MutableState<String>,
    private val email: MutableState<String>,
    private val password: MutableState<String>
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        focusManager.clearFocus()
        // Only the exact value "shop" becomes "shopAdmin"; any other value, including a case
        // variant such as "Shop", becomes "fieldAgent".
        val role = if (selectedRole.value == "shop") "shopAdmin" else "fieldAgent"
        authViewModel.signIn(email.value, password.value, role)
    }
}
