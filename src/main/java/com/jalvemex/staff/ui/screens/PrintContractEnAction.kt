/*
 * Works like the "bn" print action but passes "en" both to PrintHelper.printContract and, through
 * PrintContractLogEnAction, to the log call. A private wrapper binds "en" to a (String) -> Unit
 * print handler. Because MutableState holders are stored instead of values, the photo and both
 * signature bitmaps are read on each invoke, not when the action is built. The logging callback
 * receives the device-id and member-number holders and reads them only when it runs.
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

internal class PrintContractEnAction(private val context: Context, private val uiState: ShopUiState, private val enrolledCustomer: Customer?, private val enrolledDevice: Device?, private val customerPhotoBitmapState: MutableState<Bitmap?>, private val customerSignatureBitmapState: MutableState<Bitmap?>, private val guarantorSignatureBitmapState: MutableState<Bitmap?>, private val viewModel: ShopViewModel, private val enrolledDeviceIdState: MutableState<String?>, private val enrolledMemberNoState: MutableIntState) : () -> Unit {
    override fun invoke() = PrintHelper.printContract(
        context, uiState.shop, enrolledCustomer, enrolledDevice, "en", false,
        customerPhotoBitmap = readCustomerPhoto(customerPhotoBitmapState),
        customerSignatureBitmap = readCustomerSignature(customerSignatureBitmapState),
        guarantorSignatureBitmap = readGuarantorSignature(guarantorSignatureBitmapState),
        onContractPrinted = PrintContractLogEnAction(viewModel, enrolledDeviceIdState, enrolledMemberNoState)
    )
}

/**
 * Private, so it can be used only inside this file.
 */
private class PrintContractEnLanguageAction(
    private val onPrintContract: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        onPrintContract("en")
    }
}
