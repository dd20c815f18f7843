package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

// Value-change handler of the phone field.
internal fun OnboardShopPhoneChange(
    phone: MutableState<String>
) = { value: String ->
            phone.value = value
        }
