/*
 * Writes each password edit into shared state, then calls authViewModel.clearError(), on every
 * change, including one that empties the field.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

import com.jalvemex.staff.viewmodel.AuthViewModel

internal class PasswordChangeHandler(
    private val authViewModel: AuthViewModel,
    private val password: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        password.value = value
        authViewModel.clearError()
    }
}
