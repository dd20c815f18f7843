/*
 * Stores each edit of the reference text untrimmed; BuySlotsSubmitAction trims it at submit.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ReferenceChangeAction(
    private val reference: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        reference.value = value
    }
}
