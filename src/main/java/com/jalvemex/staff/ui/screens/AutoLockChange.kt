/*
 * Function object for the auto-lock switch that writes each new value to screen state, then to the
 * view model.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

import com.jalvemex.staff.viewmodel.ShopViewModel

internal class AutoLockChange(
    private val viewModel: ShopViewModel,
    private val autoLock: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        autoLock.value = enabled
        viewModel.setAutoLockEnabled(enabled)
    }
}
