/*
 * Keeps raw notes text as typed; saving trims it and sends it as notes.
 */
package com.jalvemex.staff.ui.screens

internal class EditCustomerNotesUpdate(
    private val notes: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        notes.value = value
    }
}
