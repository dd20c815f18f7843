package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

// Value-change handler of the reject reason field.
internal fun RejectReasonChange(
    reason: MutableState<String>
) = { value: String ->
            reason.value = value
        }
