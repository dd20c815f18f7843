/*
 * Stores each thana value in the held state, replacing the previous entry.
 */
package com.jalvemex.staff.ui.screens

internal class AddressThanaChanged(
        private val addressThanaState: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        addressThanaState.value = value
    }
}
