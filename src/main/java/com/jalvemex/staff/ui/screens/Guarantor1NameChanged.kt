/*
 * Returns a callback that copies each edited text into guarantor1Name.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal fun Guarantor1NameChanged(guarantor1Name: MutableState<String>): (String) -> Unit {
    return { guarantor1Name.value = it }
}
