/*
 * Writes each edit of the email text into shared state, then calls authViewModel.clearError(), on
 * every change, including one that empties the field.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

import com.jalvemex.staff.viewmodel.AuthViewModel

internal class EmailChangeHandler(
    private val authViewModel: AuthViewModel,
    private val email: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        email.value = value
        authViewModel.clearError()
    }
}
