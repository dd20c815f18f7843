/*
 * Produces the callback that runs once enrollment completes, taking the device id, QR JSON string
 * and member number. It clears the persisted draft and stores the three results in caller-owned
 * state. Only then does it raise the success dialog flag, so the dialog reads values that are
 * already filled in.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.util.EnrollmentDraftManager

internal fun onEnrollmentSuccess(
    context: Context,
    enrolledDeviceIdState: MutableState<String?>,
    enrolledQrJsonState: MutableState<String>,
    enrolledMemberNoState: MutableIntState,
    showSuccessDialogState: MutableState<Boolean>,
): (String, String, Int) -> Unit {
    return { deviceId, qrJson, memberNo ->
        // Enrollment finished: drop the saved draft and show the success dialog
        EnrollmentDraftManager.clearDraft(context)
        enrolledDeviceIdState.value = deviceId
        enrolledQrJsonState.value = qrJson
        enrolledMemberNoState.intValue = memberNo
        showSuccessDialogState.value = true
    }
}
