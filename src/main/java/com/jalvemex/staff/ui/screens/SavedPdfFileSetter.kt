/*
 * Adapts a (File) -> Unit callback so each reported file is written into savedPdfFileState.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState
import java.io.File

internal class SavedPdfFileSetter(private val savedPdfFileState: MutableState<File?>) : (File) -> Unit {
    override fun invoke(file: File) = setSavedPdfFile(savedPdfFileState, file)
}
