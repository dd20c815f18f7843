/*
 * Shows how many slots a shop has used as a bold, padded label in the primary container's content
 * colour.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.ui.theme.AppSpacing

@Composable
internal fun UsedSlotsLabel(shop: Shop?) {
        // When shop is null, the elvis fallback shows "Used: 0"; otherwise usedSlots 3 shows
        // "Used: 3".
        Text(
            text = "Used: ${shop?.usedSlots ?: 0}",
            modifier = Modifier.padding(horizontal = AppSpacing.md, vertical = AppSpacing.xs),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge,
        )
}
