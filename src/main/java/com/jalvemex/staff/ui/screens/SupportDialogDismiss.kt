/*
 * Closes the support dialog by setting its visibility flag to false.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

fun SupportDialogDismiss(showSupportDialog: MutableState<Boolean>) {
    showSupportDialog.value = false
}
