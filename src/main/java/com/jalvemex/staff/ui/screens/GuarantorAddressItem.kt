package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

import com.jalvemex.staff.ui.components.AppTextField

/**
 * Writes go to the Screen's MutableState, so the value survives this item leaving the list.
 */
internal class GuarantorAddressItem(private val guarantor1Address: MutableState<String>) {
    // LazyItemScope.invoke: LazyColumn's item{} callback is a LazyItemScope extension.
    @Composable
    operator fun LazyItemScope.invoke() {
        // Bridge field: source var is `guarantor1Address` in the Screen.
        var guarantor1Address by guarantor1Address
        // No weight or modifier is given, so this field keeps AppTextField's default width.
        AppTextField(
            value = guarantor1Address,
            onValueChange = { guarantor1Address = it },
            label = "Guarantor Address (গ্রাম, থানা, জেলা)",
        )
    }
}
