/*
 * Decrements the shared step state by one on each call, updating any Compose readers.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableIntState

internal class EnrollmentStepBackAction(
    private val currentStepState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        currentStepState.intValue = currentStepState.intValue - 1
    }
}
