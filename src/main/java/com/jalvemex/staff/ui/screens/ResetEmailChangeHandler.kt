/*
 * Stores each edit of the reset dialog's email field. Unlike the sign-in field handlers, it does
 * not call clearError.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ResetEmailChangeHandler(
    private val resetEmail: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        resetEmail.value = value
    }
}
