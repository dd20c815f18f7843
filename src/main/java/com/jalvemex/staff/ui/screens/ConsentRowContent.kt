/*
 * Draws a full-width row with a checkbox, a small gap and a consent statement, all bound to one
 * MutableState<Boolean> supplied by the caller. Two handlers write that state: a tap on the row
 * flips it through ConsentRowToggle, and a tap on the checkbox stores the value the checkbox
 * reports through ConsentCheckedChange.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.jalvemex.staff.ui.theme.AppSpacing

// Consent checkbox row; tapping anywhere on the row toggles the checkbox.
internal class ConsentRowContent(
    private val consentCheckedState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(): Unit {
        // remember has no keys, so the handler built on first composition is kept and still points
        // at the state captured then.
        val onRowClick = remember { ConsentRowToggle(consentCheckedState) }
        // clickable comes before padding, so the padded area around the checkbox and text also
        // responds to taps.
        Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onRowClick).padding(AppSpacing.cardPadding), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            val onCheckedChange = remember { ConsentCheckedChange(consentCheckedState) }
            // Reading the value here subscribes this row to the state, so a write by either
            // handler recomposes it and updates the tick.
            Checkbox(checked = consentCheckedState.value, onCheckedChange = onCheckedChange)
            Spacer(modifier = Modifier.width(AppSpacing.xs))
            Text("I confirm that customer identity and guarantor information have been physically verified. The customer has agreed to the hire-purchase terms, monthly installment obligations, and the JalveMex digital security policy.", style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface)
        }
    }
}
