package com.jalvemex.staff.ui.screens

/**
 * Village setter that also prefills the address line; the other address setters only store their
 * value.
 */
internal class AddressVillageChanged(
        private val addressVillageDelegate: androidx.compose.runtime.MutableState<String>,
        private val addressLineDelegate: androidx.compose.runtime.MutableState<String>,
        private val addressPostOfficeDelegate: androidx.compose.runtime.MutableState<String>,
        private val addressThanaDelegate: androidx.compose.runtime.MutableState<String>,
        private val addressDistrictDelegate: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        // The line as the previous village prefilled it
        val prefilled = listOf(addressVillageDelegate.value, addressPostOfficeDelegate.value, addressThanaDelegate.value, addressDistrictDelegate.value)
                .filter { it.isNotBlank() }.joinToString(", ")
        addressVillageDelegate.value = value
        // Prefill the address line from the non-blank parts while it is empty or still that prefill
        if (addressLineDelegate.value.isBlank() || addressLineDelegate.value == prefilled) {
            val parts =
                    listOf(
                                    value,
                                    addressPostOfficeDelegate.value,
                                    addressThanaDelegate.value,
                                    addressDistrictDelegate.value
                            )
                            .filter { it.isNotBlank() }
            // For example, village "V", post office "", thana "T" and district "D" give "V, T, D".
            // If every part is blank, the line stays empty.
            addressLineDelegate.value = parts.joinToString(", ")
        }
    }
}
