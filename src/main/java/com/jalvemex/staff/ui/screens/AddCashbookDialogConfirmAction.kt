/*
 * Confirms the add-cashbook dialog. The amount is fixed when the action is built, while type,
 * category and description are read from their states only when it runs.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

/** Confirm: reads type/category/description and invokes onAdd if amount > 0. */
internal class AddCashbookDialogConfirmAction(
    private val amount: Double,
    private val onAdd: (type: String, amount: Double, category: String, description: String) -> Unit,
    private val typeState: MutableState<String>,
    private val categoryState: MutableState<String>,
    private val descriptionState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // A zero, negative or NaN amount fails this check, so onAdd is skipped.
        if (amount > 0) {
            onAdd(typeState.value, amount, categoryState.value, descriptionState.value)
        }
    }
}
