/*
 * Shows a slot request's rejection reason as small, padded text in the theme's rose700 colour.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalvemex.staff.model.SlotRequest
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.rose700

@Composable
internal fun SlotRequestReason(request: SlotRequest) {
        // The reason is prefixed with "Reason: ", so "Too many slots" shows as "Reason: Too many
        // slots".
        Text(
            text = "Reason: ${request.rejectionReason}",
            modifier = Modifier.padding(AppSpacing.sm),
            color = rose700,
            style = MaterialTheme.typography.bodySmall,
        )
}
