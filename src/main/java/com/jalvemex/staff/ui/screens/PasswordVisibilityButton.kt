package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun PasswordVisibilityButton(passwordVisible: MutableState<Boolean>) {
    // Remember the toggle so the click handler survives recomposition
    val onClick = remember { PasswordVisibilityToggle(passwordVisible) }
    // A 36dp button wraps the 18dp icon. The icon reads passwordVisible itself, so the image and
    // label follow every toggle.
    IconButton(onClick = onClick, modifier = Modifier.size(36.dp)) {
        PasswordVisibilityIcon(passwordVisible)
    }
}
