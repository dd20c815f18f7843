/*
 * Writes every new address line value into its state, replacing the previous text.
 */
package com.jalvemex.staff.ui.screens

internal class AddressLineChanged(
        private val addressLineState: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        addressLineState.value = value
    }
}
