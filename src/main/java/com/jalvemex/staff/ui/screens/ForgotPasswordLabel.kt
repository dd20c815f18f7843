/*
 * Shows the fixed "Forgot password?" text in the current accent colour. Reading
 * accentPrimary.value during composition redraws the label whenever that colour changes.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import com.jalvemex.staff.ui.theme.loginRoleTabActiveStyle

@Composable
internal fun ForgotPasswordLabel(accentPrimary: State<Color>) {
    Text("Forgot password?", color = accentPrimary.value, style = loginRoleTabActiveStyle)
}
