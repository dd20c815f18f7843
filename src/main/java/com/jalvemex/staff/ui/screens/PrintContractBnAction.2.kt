package com.jalvemex.staff.ui.screens

/**
 * Binds the "bn" argument so it can be passed as a no-argument click handler.
 */
private class PrintContractBnAction(
    private val onPrintContract: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        onPrintContract("bn")
    }
}
