/*
 * Returns a handler that only allows moving back: on step 2, selecting 1 works, but selecting 2 or
 * 3 is ignored.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableIntState

internal fun onStepSelected(currentStepState: MutableIntState): (Int) -> Unit {
    return { step -> if (step < currentStepState.intValue) currentStepState.intValue = step }
}
