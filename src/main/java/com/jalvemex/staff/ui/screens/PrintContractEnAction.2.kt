package com.jalvemex.staff.ui.screens

/**
 * Binds the "en" argument so it can be passed as a no-argument click handler.
 */
private class PrintContractEnAction(
    private val onPrintContract: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        onPrintContract("en")
    }
}
