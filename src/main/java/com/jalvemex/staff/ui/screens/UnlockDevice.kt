/*
 * Unlocks the held device when invoked by passing its id to the view model.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device
import com.jalvemex.staff.viewmodel.ShopViewModel

internal class UnlockDevice(
    private val viewModel: ShopViewModel,
    private val dev: Device,
) : () -> Unit {
    override fun invoke() = viewModel.unlockDevice(dev.id)
}
