/*
 * Sets the shared showBuyDialog flag to true; it never sets it back to false.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowBuyDialogAction(
    private val showBuyDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showBuyDialog.value = true
    }
}
