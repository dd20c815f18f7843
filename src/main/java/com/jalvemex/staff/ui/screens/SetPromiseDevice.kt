/*
 * Marks the held device as the promise target by writing it into the shared state when invoked.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.Device

internal class SetPromiseDevice(
    private val dev: Device,
    private val promiseDeviceState: MutableState<Device?>,
) : () -> Unit {
    override fun invoke() {
        promiseDeviceState.value = dev
    }
}
