/*
 * Shows the label Copy, or Copied once the given flag is true.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.jalvemex.staff.ui.theme.loginBadgeStyle

@Composable
fun CopyLabelContent(copied: MutableState<Boolean>) {
    // Reading copied.value during composition makes Compose redraw this text whenever the flag
    // changes.
    Text(
        text = if (copied.value) "Copied" else "Copy",
        style = loginBadgeStyle
    )
}
