package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.viewmodel.ShopViewModel

/**
 * Logs a printed Bengali contract; device id and member number are read when the callback runs.
 */
internal class PrintContractLogBnAction(private val viewModel: ShopViewModel, private val enrolledDeviceIdState: MutableState<String?>, private val enrolledMemberNoState: MutableIntState) : () -> Unit {
    override fun invoke() = viewModel.logContractPrinted(null, readEnrolledDeviceId(enrolledDeviceIdState), readEnrolledMemberNo(enrolledMemberNoState).toString(), "bn", false)
}
