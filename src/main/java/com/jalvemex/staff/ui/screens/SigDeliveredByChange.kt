/*
 * Copies each new Boolean value into the caller's sigDeliveredBy state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class SigDeliveredByChange(
    private val sigDeliveredBy: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        sigDeliveredBy.value = value
    }
}
