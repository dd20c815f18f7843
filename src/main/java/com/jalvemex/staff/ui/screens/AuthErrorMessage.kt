/*
 * Draws a full-width rounded panel with a pale rose fill and a rose border at 40% opacity, leaving
 * 14dp below it, and fills it with AuthErrorText.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalvemex.staff.ui.theme.rose100
import com.jalvemex.staff.ui.theme.rose500
import com.jalvemex.staff.viewmodel.AuthUiState

@Composable
internal fun AuthErrorMessage(authState: State<AuthUiState>) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(bottom = 14.dp),
        shape = RoundedCornerShape(14.dp),
        color = rose100,
        border = BorderStroke(1.dp, rose500.copy(alpha = 0.4f))
    ) {
        // AuthErrorMessage never reads authState.value itself; the State object is passed straight
        // down to AuthErrorText.
        AuthErrorText(authState)
    }
}
