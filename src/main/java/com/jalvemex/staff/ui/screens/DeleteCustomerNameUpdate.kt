/*
 * Writes each typed value, untrimmed, into the shared name state as the field changes.
 */
package com.jalvemex.staff.ui.screens

internal class DeleteCustomerNameUpdate(
    private val typedName: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        typedName.value = value
    }
}
