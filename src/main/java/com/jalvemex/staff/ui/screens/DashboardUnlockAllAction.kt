package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.viewmodel.ShopViewModel

/**
 * Each invoke calls autoUnlockClearedDevices, and nothing here blocks repeated calls.
 */
private class DashboardUnlockAllAction(
    private val viewModel: ShopViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.autoUnlockClearedDevices()
    }
}
