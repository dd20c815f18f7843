/*
 * Confirm callback that sends the reason state's value to onConfirmLock when it is clicked, not
 * when it is built.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class LockReasonConfirmAction(
    private val onConfirmLock: (String) -> Unit,
    private val reason: MutableState<String>
) : () -> Unit {
    override fun invoke(): Unit {
        onConfirmLock.invoke(reason.value)
    }
}
