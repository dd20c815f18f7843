/*
 * A no-argument function object that flips the given Boolean state on each call.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleAttPhotos(
    private val attPhotos: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        attPhotos.value = !attPhotos.value
    }
}
