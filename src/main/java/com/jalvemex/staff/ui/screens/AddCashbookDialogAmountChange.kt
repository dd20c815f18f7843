package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

/** onValueChange for amount: updates amount string state. */
internal class AddCashbookDialogAmountChange(
    private val amountStrState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Raw text is stored unchecked, including empty or non-numeric input.
        amountStrState.value = value
    }
}
