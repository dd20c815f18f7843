package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

// Submit handler of the onboard-shop dialog: passes the trimmed fields on only when the form is valid.
internal fun OnboardShopSubmit(
    valid: Boolean,
    onSubmit: (String, String, String, String, String) -> Unit,
    shopName: MutableState<String>,
    ownerName: MutableState<String>,
    phone: MutableState<String>,
    address: MutableState<String>,
    ownerEmail: MutableState<String>
) {
    // An invalid form returns without calling onSubmit. Every field is trimmed first, so "  12345
    // " is sent as "12345".
    if (!valid) return
    onSubmit(
        shopName.value.trim(),
        ownerName.value.trim(),
        phone.value.trim(),
        address.value.trim(),
        ownerEmail.value.trim()
    )
}
