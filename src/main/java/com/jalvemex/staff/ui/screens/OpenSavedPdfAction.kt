/*
 * Opens the file getSavedPdfFile reads from savedPdfFileState with PrintHelper.openPdf at click
 * time; a null result makes the !! throw.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.util.PrintHelper
import java.io.File

internal class OpenSavedPdfAction(private val context: Context, private val savedPdfFileState: MutableState<File?>) : () -> Unit {
    override fun invoke() = PrintHelper.openPdf(context, getSavedPdfFile(savedPdfFileState)!!)
}
