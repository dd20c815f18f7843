/*
 * Turns a String state into a (String) -> Unit that replaces the state's value with each input.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class FatherSpouseNameChange(
    private val fatherSpouseName: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        fatherSpouseName.value = value
    }
}
