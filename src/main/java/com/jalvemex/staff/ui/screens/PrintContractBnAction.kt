/*
 * Sends the contract to PrintHelper.printContract with the "bn" code and a false flag. The file
 * also has a wrapper that turns a (String) -> Unit print handler into a no-argument action. The
 * class keeps the MutableState holders rather than their values, so each invoke reads the photo
 * and signature bitmaps that are current at that moment. PrintContractLogBnAction, passed as
 * onContractPrinted, also gets the device-id and member-number holders rather than snapshots.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.util.PrintHelper
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel

internal class PrintContractBnAction(private val context: Context, private val uiState: ShopUiState, private val enrolledCustomer: Customer?, private val enrolledDevice: Device?, private val customerPhotoBitmapState: MutableState<Bitmap?>, private val customerSignatureBitmapState: MutableState<Bitmap?>, private val guarantorSignatureBitmapState: MutableState<Bitmap?>, private val viewModel: ShopViewModel, private val enrolledDeviceIdState: MutableState<String?>, private val enrolledMemberNoState: MutableIntState) : () -> Unit {
    override fun invoke() = PrintHelper.printContract(
        context, uiState.shop, enrolledCustomer, enrolledDevice, "bn", false,
        customerPhotoBitmap = readCustomerPhoto(customerPhotoBitmapState),
        customerSignatureBitmap = readCustomerSignature(customerSignatureBitmapState),
        guarantorSignatureBitmap = readGuarantorSignature(guarantorSignatureBitmapState),
        onContractPrinted = PrintContractLogBnAction(viewModel, enrolledDeviceIdState, enrolledMemberNoState)
    )
}

/**
 * Private, so only code in this file can construct it.
 */
private class PrintContractBnLanguageAction(
    private val onPrintContract: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        onPrintContract("bn")
    }
}
