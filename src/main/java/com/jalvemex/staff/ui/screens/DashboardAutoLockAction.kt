package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.viewmodel.ShopViewModel

/**
 * Can be passed wherever a () -> Unit callback is expected.
 */
private class DashboardAutoLockAction(
    private val viewModel: ShopViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.autoLockQueuedDevices()
    }
}
