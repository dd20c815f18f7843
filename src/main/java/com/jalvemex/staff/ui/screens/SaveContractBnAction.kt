/*
 * Saves the "bn" contract through PrintHelper.saveContractToDownloads and records the resulting
 * file in savedPdfFileState, which OpenSavedPdfAction reads later. Two callbacks go along:
 * SaveContractLogBnAction as onSuccess for logging, and SavedPdfFileSetter as onSaved.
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
import java.io.File

/**
 * The bitmaps, device id and member number stay in MutableState holders and are read only when
 * invoke or the callbacks run. The outer setSavedPdfFile runs only after saveContractToDownloads
 * returns, so its value overwrites anything onSaved stored before that return.
 */
internal class SaveContractBnAction(private val context: Context, private val uiState: ShopUiState, private val enrolledCustomer: Customer?, private val enrolledDevice: Device?, private val customerPhotoBitmapState: MutableState<Bitmap?>, private val customerSignatureBitmapState: MutableState<Bitmap?>, private val guarantorSignatureBitmapState: MutableState<Bitmap?>, private val viewModel: ShopViewModel, private val enrolledDeviceIdState: MutableState<String?>, private val enrolledMemberNoState: MutableIntState, private val savedPdfFileState: MutableState<File?>) : () -> Unit {
    // The returned file is stored as well as the one reported through onSaved.
    override fun invoke() = setSavedPdfFile(
        savedPdfFileState,
        PrintHelper.saveContractToDownloads(
            context, uiState.shop, enrolledCustomer, enrolledDevice, "bn", false,
            customerPhotoBitmap = readCustomerPhoto(customerPhotoBitmapState),
            customerSignatureBitmap = readCustomerSignature(customerSignatureBitmapState),
            guarantorSignatureBitmap = readGuarantorSignature(guarantorSignatureBitmapState),
            onSuccess = SaveContractLogBnAction(viewModel, enrolledDeviceIdState, enrolledMemberNoState),
            onSaved = SavedPdfFileSetter(savedPdfFileState)
        )
    )
}
