/*
 * Callback that copies each new switch value into the shared sigVerifiedBy state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class SigVerifiedByChange(
    private val sigVerifiedBy: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        sigVerifiedBy.value = value
    }
}
