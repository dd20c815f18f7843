/*
 * A no-argument function object that flips the given Boolean state on each call.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleAttUtility(
    private val attUtility: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        attUtility.value = !attUtility.value
    }
}
