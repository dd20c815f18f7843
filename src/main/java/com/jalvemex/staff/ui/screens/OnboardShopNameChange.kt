package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

// Value-change handler of the shop name field.
internal fun OnboardShopNameChange(
    shopName: MutableState<String>
) = { value: String ->
            shopName.value = value
        }
