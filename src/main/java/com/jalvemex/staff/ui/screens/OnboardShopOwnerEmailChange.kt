package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

// Value-change handler of the owner e-mail field.
internal fun OnboardShopOwnerEmailChange(
    ownerEmail: MutableState<String>
) = { value: String ->
            ownerEmail.value = value
        }
