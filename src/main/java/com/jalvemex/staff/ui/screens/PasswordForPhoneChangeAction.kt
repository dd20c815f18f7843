/*
 * Text-change callback that overwrites the held password state with each new entry, including an
 * empty one.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

class PasswordForPhoneChangeAction(private val passwordForPhoneChange: MutableState<String>) : (String) -> Unit {
    override fun invoke(password: String) { passwordForPhoneChange.value = password }
}
