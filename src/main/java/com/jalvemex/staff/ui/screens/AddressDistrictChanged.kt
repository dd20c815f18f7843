/*
 * Copies each district value from the form into the state it holds, replacing the old one.
 */
package com.jalvemex.staff.ui.screens

internal class AddressDistrictChanged(
        private val addressDistrictState: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        addressDistrictState.value = value
    }
}
