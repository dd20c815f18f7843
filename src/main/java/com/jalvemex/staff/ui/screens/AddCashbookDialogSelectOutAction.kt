/*
 * Sets the type state to the literal "out", the value a confirm action sharing this state passes
 * to onAdd.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

/** Selects cashbook type "out". */
internal class AddCashbookDialogSelectOutAction(
    private val typeState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        typeState.value = "out"
    }
}
