package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableIntState

internal fun onStepSelected(currentStepDelegate: MutableIntState): (Int) -> Unit {
    // Only earlier steps can be picked. Forward jumps are ignored, so no step can be skipped.
    return { step -> if (step < currentStepDelegate.intValue) currentStepDelegate.intValue = step }
}
