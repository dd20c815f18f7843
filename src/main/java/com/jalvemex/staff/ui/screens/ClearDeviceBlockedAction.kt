/*
 * Returns a callback that dismisses the device-blocked message by nulling its state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private fun ClearDeviceBlockedAction(activeDeviceBlockedMessage: MutableState<String?>): () -> Unit {
    return { activeDeviceBlockedMessage.value = null }
}
