/*
 * Calls the confirm callback with the name held in the shared state at the moment of invocation.
 */
package com.jalvemex.staff.ui.screens

internal class DeleteCustomerConfirmAction(
    private val onConfirm: (String) -> Unit,
    private val typedName: androidx.compose.runtime.MutableState<String>,
) : () -> Unit {
    override fun invoke() = onConfirm(typedName.value)
}
