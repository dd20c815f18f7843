/*
 * Logs a shared "bn" contract by calling viewModel.logContractPrinted with null, the current
 * device id, the member number as text, and false, the same call the save logger makes.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.viewmodel.ShopViewModel

internal class ShareContractLogBnAction(private val viewModel: ShopViewModel, private val enrolledDeviceIdState: MutableState<String?>, private val enrolledMemberNoState: MutableIntState) : () -> Unit {
    override fun invoke() = viewModel.logContractPrinted(null, readEnrolledDeviceId(enrolledDeviceIdState), readEnrolledMemberNo(enrolledMemberNoState).toString(), "bn", false)
}
