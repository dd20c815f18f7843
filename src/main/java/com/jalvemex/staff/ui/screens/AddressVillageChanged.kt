/*
 * Updates the village and keeps the address line in step with it. The line is rebuilt from
 * village, post office, thana and district only while the user has not typed their own line.
 */
package com.jalvemex.staff.ui.screens

internal class AddressVillageChanged(
        private val addressVillageState: androidx.compose.runtime.MutableState<String>,
        private val addressLineState: androidx.compose.runtime.MutableState<String>,
        private val addressPostOfficeState: androidx.compose.runtime.MutableState<String>,
        private val addressThanaState: androidx.compose.runtime.MutableState<String>,
        private val addressDistrictState: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        // The line as the previous village prefilled it
        val prefilled = listOf(addressVillageState.value, addressPostOfficeState.value, addressThanaState.value, addressDistrictState.value)
                .filter { it.isNotBlank() }.joinToString(", ")
        // This write must come after the prefill snapshot above, because that snapshot needs the
        // old village.
        addressVillageState.value = value
        // Prefill the address line from the non-blank parts while it is empty or still that prefill
        if (addressLineState.value.isBlank() || addressLineState.value == prefilled) {
            val parts =
                    listOf(
                                    value,
                                    addressPostOfficeState.value,
                                    addressThanaState.value,
                                    addressDistrictState.value
                            )
                            .filter { it.isNotBlank() }
            // Example: village "A", blank post office, thana "B", district "C" and line "A, B, C";
            // a new village "X" gives "X, B, C".
            addressLineState.value = parts.joinToString(", ")
        }
    }
}
