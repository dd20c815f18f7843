/*
 * Asks the view model to generate an unlock code for the held device's id when invoked.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device
import com.jalvemex.staff.viewmodel.ShopViewModel

internal class GenerateUnlockCode(
    private val viewModel: ShopViewModel,
    private val dev: Device,
) : () -> Unit {
    override fun invoke() = viewModel.generateUnlockCode(dev.id)
}
