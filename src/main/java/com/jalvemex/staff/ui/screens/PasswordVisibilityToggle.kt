/*
 * Flips the shared visibility flag on each call, so repeated taps alternate between shown and
 * hidden.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class PasswordVisibilityToggle(
    private val passwordVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        passwordVisible.value = !passwordVisible.value
    }
}
