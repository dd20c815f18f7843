package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

// Value-change handler of the address field.
internal fun OnboardShopAddressChange(
    address: MutableState<String>
) = { value: String ->
            address.value = value
        }
