package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

// Value-change handler of the owner name field.
internal fun OnboardShopOwnerNameChange(
    ownerName: MutableState<String>
) = { value: String ->
            ownerName.value = value
        }
