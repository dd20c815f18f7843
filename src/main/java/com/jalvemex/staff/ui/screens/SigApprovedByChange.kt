/*
 * Callback that copies each new switch value into the shared sigApprovedBy state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class SigApprovedByChange(
    private val sigApprovedBy: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        sigApprovedBy.value = value
    }
}
