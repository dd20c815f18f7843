package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableIntState

internal class EnrollmentStepBackAction(
    private val currentStepDelegate: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Moves the wizard one step back by decrementing the shared step state.
        currentStepDelegate.intValue = currentStepDelegate.intValue - 1
    }
}
