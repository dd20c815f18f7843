/*
 * Logs an "en" contract print via viewModel.logContractPrinted, passing null first and false last;
 * the device id and member number are read at invoke time, the number as text.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.viewmodel.ShopViewModel

internal class PrintContractLogEnAction(private val viewModel: ShopViewModel, private val enrolledDeviceIdState: MutableState<String?>, private val enrolledMemberNoState: MutableIntState) : () -> Unit {
    override fun invoke() = viewModel.logContractPrinted(null, readEnrolledDeviceId(enrolledDeviceIdState), readEnrolledMemberNo(enrolledMemberNoState).toString(), "en", false)
}
