/*
 * Writes each edited description text straight into the description state, replacing the previous
 * value.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

/** onValueChange for description. */
internal class AddCashbookDialogDescriptionChange(
    private val descriptionState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        descriptionState.value = value
    }
}
