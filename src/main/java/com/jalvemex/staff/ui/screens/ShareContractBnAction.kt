/*
 * Shares the contract through PrintHelper.shareContract with "bn" and false, using the same bitmap
 * holders as the print and save actions. Holders rather than values are stored, so the photo and
 * signatures are read on each invoke. ShareContractLogBnAction, given as onSuccess, receives the
 * device-id and member-number holders to read when it runs. Unlike saving, nothing is written back
 * to savedPdfFileState, and unlike printing, the log callback goes to onSuccess instead of
 * onContractPrinted.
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

internal class ShareContractBnAction(private val context: Context, private val uiState: ShopUiState, private val enrolledCustomer: Customer?, private val enrolledDevice: Device?, private val customerPhotoBitmapState: MutableState<Bitmap?>, private val customerSignatureBitmapState: MutableState<Bitmap?>, private val guarantorSignatureBitmapState: MutableState<Bitmap?>, private val viewModel: ShopViewModel, private val enrolledDeviceIdState: MutableState<String?>, private val enrolledMemberNoState: MutableIntState) : () -> Unit {
    override fun invoke() = PrintHelper.shareContract(
        context, uiState.shop, enrolledCustomer, enrolledDevice, "bn", false,
        customerPhotoBitmap = readCustomerPhoto(customerPhotoBitmapState),
        customerSignatureBitmap = readCustomerSignature(customerSignatureBitmapState),
        guarantorSignatureBitmap = readGuarantorSignature(guarantorSignatureBitmapState),
        onSuccess = ShareContractLogBnAction(viewModel, enrolledDeviceIdState, enrolledMemberNoState)
    )
}
