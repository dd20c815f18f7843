/*
 * Builds the content for the enroll confirmation button. While uiState.isLoading is true it shows
 * a small white spinner and "Enrolling..."; otherwise it shows a verified icon and the confirm
 * label.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.viewmodel.ShopUiState

@Composable
internal fun confirmEnrollButtonContent(uiState: ShopUiState): @Composable (RowScope.() -> Unit) {
    // The lambda is returned, not drawn here, and it reads the uiState passed to this call. The
    // caller must invoke it inside a RowScope, so the spinner or icon, spacer and text lay out
    // side by side.
    return {
        if (uiState.isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
            Spacer(Modifier.width(AppSpacing.sm)); Text("Enrolling...")
        } else {
            Icon(Icons.Default.Verified, null, Modifier.size(18.dp))
            Spacer(Modifier.width(AppSpacing.xs)); Text("Confirm & Enroll Device")
        }
    }
}
