/*
 * Writes each edited category text straight into the category state, replacing the previous value.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

/** onValueChange for category. */
internal class AddCashbookDialogCategoryChange(
    private val categoryState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        categoryState.value = value
    }
}
