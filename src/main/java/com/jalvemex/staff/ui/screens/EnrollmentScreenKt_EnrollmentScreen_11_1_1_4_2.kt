package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.util.EnrollmentDraftManager

internal fun onEnrollmentSuccess(
    context: Context,
    enrolledDeviceIdDelegate: MutableState<String?>,
    enrolledQrJsonDelegate: MutableState<String>,
    enrolledMemberNoDelegate: MutableIntState,
    showSuccessDialogDelegate: MutableState<Boolean>,
): (String, String, Int) -> Unit {
    return { deviceId, qrJson, memberNo ->
        // Enrollment finished: drop the saved draft and show the success dialog
        EnrollmentDraftManager.clearDraft(context)
        enrolledDeviceIdDelegate.value = deviceId
        enrolledQrJsonDelegate.value = qrJson
        enrolledMemberNoDelegate.intValue = memberNo
        // The dialog flag is set last, so the dialog opens with the device id, QR JSON and member
        // number already in place.
        showSuccessDialogDelegate.value = true
    }
}
