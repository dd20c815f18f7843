/*
 * Picks the image and its spoken description from the same flag, drawn at 18dp in the
 * telemetryLabel tint. Reading passwordVisible.value here means each toggle recomposes the icon.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalvemex.staff.ui.theme.telemetryLabel

@Composable
internal fun PasswordVisibilityIcon(passwordVisible: MutableState<Boolean>) {
    // When the password is visible, this shows VisibilityOff with "Hide password"; otherwise it
    // shows Visibility with "Show password". Both name what the next tap will do.
    val icon = if (passwordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility
    val description = if (passwordVisible.value) "Hide password" else "Show password"
    Icon(icon, description, Modifier.size(18.dp), tint = telemetryLabel)
}
