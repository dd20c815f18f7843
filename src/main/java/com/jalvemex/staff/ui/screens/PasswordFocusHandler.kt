/*
 * Mirrors the password field's focus flag into shared state on every focus change.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class PasswordFocusHandler(
    private val passwordFocused: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        passwordFocused.value = focused
    }
}
