package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

// Confirm handler of the reject-slot dialog: passes the entered reason on as is.
internal fun RejectSlotConfirm(
    onConfirmReject: (String) -> Unit,
    reason: MutableState<String>
) {
    // The reason is passed untrimmed, and an empty reason still reaches the callback.
    onConfirmReject(reason.value)
}
