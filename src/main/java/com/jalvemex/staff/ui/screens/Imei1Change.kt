package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

/**
 * For example "12 34-56" is stored as "123456", and a sixteenth digit is dropped.
 */
internal class Imei1Change(private val imei1State: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        // Keeps only digits, at most 15 of them
        imei1State.value = value.filter { c -> c.isDigit() }.take(15)
    }
}
