/*
 * Text-change callback that stores each new value in the reason state holder.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class LockReasonChangeAction(
    private val reason: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String): Unit {
        reason.value = value
    }
}
