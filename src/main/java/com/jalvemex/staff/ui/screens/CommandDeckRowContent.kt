/*
 * Draws one horizontal row with a tune icon, a label and a chevron, whose text, tints and chevron
 * rotation all come from two flags fixed when the instance is built. The expanded flag is checked
 * first, so while the deck is open the dark-theme flag has no effect on any colour. Callers create
 * an instance and call it like a composable function.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.ui.theme.Emerald400
import com.jalvemex.staff.ui.theme.Slate200
import com.jalvemex.staff.ui.theme.Slate700

/**
 * Both flags are read-only, so showing a different state means building a new instance.
 */
internal class CommandDeckRowContent(
    private val isDeckExpanded: Boolean,
    private val isDark: Boolean
) {
    /**
     * Being composable, invoke can only run inside a composition.
     */
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // With the deck closed and a dark theme, the tint falls through to Slate200; a light
            // theme gives Slate700.
            Icon(
                Icons.Default.Tune, null, modifier = Modifier.size(15.dp),
                tint = if (isDeckExpanded) Emerald400 else if (isDark) Slate200 else Slate700
            )

            // The open-state label is white, unlike the icon's Emerald400, and maxLines keeps
            // either label to one line.
            Text(
                if (isDeckExpanded) "Hide Deck" else "Command Deck",
                color = if (isDeckExpanded) Color.White else if (isDark) Slate200 else Slate700,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium
            )
            // Chevron flips upward while the deck is open
            Icon(
                Icons.Default.ExpandMore,
                null,
                modifier = Modifier
                    .size(16.dp)
                    .rotate(if (isDeckExpanded) 180f else 0f),
                tint = if (isDeckExpanded) Color.White else if (isDark) Slate200 else Slate700,
            )
        }
    }
}
