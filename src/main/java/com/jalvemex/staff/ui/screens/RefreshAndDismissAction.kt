/*
 * Runs the GPS refresh callback first and then dismisses; if the refresh throws, the dismiss is
 * skipped.
 */
package com.jalvemex.staff.ui.screens

internal class RefreshAndDismissAction(
    private val onRefreshGps: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke(): Unit {
        onRefreshGps.invoke()
        onDismiss.invoke()
    }
}
