/*
 * Draws the send icon, tinted by whether the shared draft state holds any non-blank text.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.theme.AppSpacing

internal class ReplySendIcon(
    private val replyText: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Default.Send,
            contentDescription = "Send",
            tint = if (replyText.value.isNotBlank()) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
            modifier = Modifier.size(AppSpacing.iconSize),
        )
    }
}
