/*
 * Locks the held device through the view model, always with the fixed overdue-payment reason.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Device
import com.jalvemex.staff.viewmodel.ShopViewModel

internal class LockDevice(
    private val viewModel: ShopViewModel,
    private val dev: Device,
) : () -> Unit {
    override fun invoke() = viewModel.lockDevice(dev.id, "Overdue installment payment")
}
