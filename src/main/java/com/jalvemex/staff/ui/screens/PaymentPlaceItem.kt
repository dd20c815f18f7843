/*
 * Binds one labelled text field to caller-owned paymentPlace state. Each keystroke is written
 * back, so the field always shows the stored value.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.ui.components.AppTextField

@Composable
internal fun PaymentPlaceItem(paymentPlace: MutableState<String>) {
    AppTextField(
        value = paymentPlace.value,
        onValueChange = { paymentPlace.value = it },
        label = "Payment Place (টাকা জমার নির্দিষ্ট স্থান) *",
    )
}
