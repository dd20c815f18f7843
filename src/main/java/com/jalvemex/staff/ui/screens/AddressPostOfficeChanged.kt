/*
 * Copies each post office value into the held state, overwriting what was there.
 */
package com.jalvemex.staff.ui.screens

internal class AddressPostOfficeChanged(
        private val addressPostOfficeState: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        addressPostOfficeState.value = value
    }
}
