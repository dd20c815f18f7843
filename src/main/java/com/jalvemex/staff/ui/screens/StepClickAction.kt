/*
 * Binds stepNum so onStepClicked can serve as a no-argument click handler.
 */
package com.jalvemex.staff.ui.screens

internal class StepClickAction(private val onStepClicked: (Int) -> Unit, private val stepNum: Int) : () -> Unit {
    override fun invoke() = onStepClicked(stepNum)
}
