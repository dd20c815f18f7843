/*
 * Shows a one-line banner saying a saved enrollment draft was restored, with a Clear button at the
 * end. The caller owns every form field and the current step as MutableState holders. The banner
 * writes straight into them, so a reset shows up in every composable that reads the same state.
 * The caller also controls whether the banner is visible, through draftRestoredBannerState, which
 * Clear sets to false.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.util.EnrollmentDraftManager

@Composable
internal fun DraftRestoredBanner(
    context: Context,
    draftRestoredBannerState: MutableState<Boolean>,
    fullNameState: MutableState<String>,
    mobileState: MutableState<String>,
    modelState: MutableState<String>,
    imei1State: MutableState<String>,
    cashPriceStrState: MutableState<String>,
    totalContractPriceStrState: MutableState<String>,
    downPaymentStrState: MutableState<String>,
    currentStepState: MutableIntState,
) {
    // SpaceBetween pushes the icon-and-text group to the start and the Clear button to the end of
    // the full-width row.
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = AppSpacing.screenPadding, vertical = AppSpacing.xs),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Default.Restore,
                null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                "Draft restored automatically",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
        }
        // The persisted draft is cleared before the in-memory fields are reset. Not every field
        // goes back to empty: mobile returns to the "+880" prefix, the down payment to "0", and
        // the step to 1, so the form starts again from its first step.
        TextButton(
            onClick = {
                // Discard the saved draft and reset the form to its defaults
                EnrollmentDraftManager.clearDraft(context)
                draftRestoredBannerState.value = false
                fullNameState.value = ""
                mobileState.value = "+880"
                modelState.value = ""
                imei1State.value = ""
                cashPriceStrState.value = ""
                totalContractPriceStrState.value = ""
                downPaymentStrState.value = "0"
                currentStepState.intValue = 1
            },
        ) { Text("Clear", style = MaterialTheme.typography.labelSmall) }
    }
}
