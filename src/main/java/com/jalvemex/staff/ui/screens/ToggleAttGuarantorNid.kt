/*
 * A no-argument function object that flips the given Boolean state on every call.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleAttGuarantorNid(
    private val attGuarantorNid: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        attGuarantorNid.value = !attGuarantorNid.value
    }
}
