/*
 * Copies the recovery field's focus flag into shared state on every focus change.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class RecoveryFocusHandler(
    private val recoveryFocused: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        recoveryFocused.value = focused
    }
}
