/*
 * A no-argument handler that flips the shared sameAsResidential flag each time it is invoked.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class SameAsResidentialToggle(
    private val sameAsResidential: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        sameAsResidential.value = !sameAsResidential.value
    }
}
