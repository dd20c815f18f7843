package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

// Flips the consent flag when the consent row is tapped.
internal class ConsentRowToggle(
    private val consentCheckedState: MutableState<Boolean>,
)
    : () -> Unit {
    override fun invoke(): Unit {
        // Inverts whatever is currently stored, so each row tap flips the checkbox.
        consentCheckedState.value = !consentCheckedState.value
    }
}
