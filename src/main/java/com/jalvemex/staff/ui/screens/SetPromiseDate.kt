/*
 * Stores each received string in the promise date state, replacing the previous value.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private class SetPromiseDate(
    private val promiseDate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        promiseDate.value = value
    }
}
