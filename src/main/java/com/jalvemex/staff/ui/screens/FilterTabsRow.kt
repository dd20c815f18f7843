/*
 * Draws a horizontally scrollable strip of filter tabs, each showing a label and a count badge,
 * and writes the tapped tab's key into the shared selectedFilter state. Which tab is selected is
 * worked out by comparing that state with each tab's key, so a change to it restyles every tab on
 * recomposition. Colours come from a light or dark palette chosen by isDark.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalvemex.staff.ui.theme.slate300
import com.jalvemex.staff.ui.theme.slate600
import com.jalvemex.staff.ui.theme.slate700
import com.jalvemex.staff.ui.theme.slate900

@Composable
private fun FilterTabsRow(tabs: List<FilterTabItem>, selectedFilter: MutableState<String>, isDark: kotlin.Boolean) {
    // Horizontal scrolling keeps all tabs reachable when their combined width exceeds the screen,
    // instead of clipping or wrapping them.
    Row(modifier = androidx.compose.ui.Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        tabs.forEach { tab ->
            run {
                // Keys are compared as strings, so two tabs with the same key would both appear
                // selected.
                val isSelected = selectedFilter.value == tab.key
                // The click lambda is remembered per tab and rebuilt only when that tab changes.
                // Selected tabs get slate700 in dark mode or white in light mode plus a 2dp
                // shadow, and unselected tabs are transparent.
                Surface(onClick = remember(tab) { { selectedFilter.value = tab.key } }, shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp), color = (if ((isSelected && isDark)) slate700 else (if (isSelected) Color.White else Color.Transparent)), shadowElevation = (if (isSelected) 2.dp else 0.dp)) {
                    Row(modifier = androidx.compose.ui.Modifier.padding(horizontal = 12.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                        Text(text = tab.label, style = MaterialTheme.typography.labelMedium, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold, maxLines = 1, color = (if (isSelected) (if (isDark) Color.White else slate900) else (if (isDark) slate300 else slate600)))
                        // The badge is indigo only when its tab is selected, so it stands out from
                        // the grey unselected badges.
                        val badgeBg = (if (isSelected) com.jalvemex.staff.ui.theme.indigo600 else (if (isDark) slate700 else com.jalvemex.staff.ui.theme.slate200))
                        Surface(shape = androidx.compose.foundation.shape.RoundedCornerShape(6.dp), color = badgeBg) {
                            // The count is drawn at a fixed 10sp, which overrides the labelSmall
                            // size.
                            Text(text = tab.count.toString(), modifier = androidx.compose.ui.Modifier.padding(horizontal = 6.dp, vertical = 2.dp), style = MaterialTheme.typography.labelSmall, fontSize = 10.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold, color = (if (isSelected) Color.White else (if (isDark) slate300 else slate600)))
                        }
                    }
                }
            }
        }
    }
}
