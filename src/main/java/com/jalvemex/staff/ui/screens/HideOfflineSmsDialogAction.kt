/*
 * Callable action that closes the offline SMS dialog by clearing its shared MutableState flag.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private class HideOfflineSmsDialogAction(
    private val showOfflineSmsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showOfflineSmsDialog.value = false
    }
}
