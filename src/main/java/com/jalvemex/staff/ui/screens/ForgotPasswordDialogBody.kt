/*
 * Shows the body of a password-recovery dialog: an email field whose format error appears only
 * after the field loses focus, a confirmation banner, a send button and two close buttons. Text
 * and the open flag are written straight into the caller's holders. Accent colour and auth state
 * arrive as read-only State, so their changes recompose this body. Sending passes the email
 * untrimmed to the view model's sendPasswordReset. The view model's isLoading and resetSent flags
 * then control the button and the banner.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.jalvemex.staff.ui.theme.emerald100
import com.jalvemex.staff.ui.theme.emerald500
import com.jalvemex.staff.ui.theme.emerald900
import com.jalvemex.staff.ui.theme.loginBodyMediumStyle
import com.jalvemex.staff.ui.theme.loginButtonOutlinedStyle
import com.jalvemex.staff.ui.theme.loginButtonStyle
import com.jalvemex.staff.ui.theme.loginCaption
import com.jalvemex.staff.ui.theme.loginDialogTitleStyle
import com.jalvemex.staff.ui.theme.slate100
import com.jalvemex.staff.ui.theme.slate500
import com.jalvemex.staff.ui.theme.slate900
import com.jalvemex.staff.ui.theme.telemetryLabel
import com.jalvemex.staff.ui.theme.telemetryMono
import com.jalvemex.staff.viewmodel.AuthUiState
import com.jalvemex.staff.viewmodel.AuthViewModel

/**
 * The caller owns all state here. Closing the dialog or typing only writes to the caller's
 * MutableState objects, so the typed email survives this body leaving composition.
 */
@Composable
fun ForgotPasswordDialogBody(
    showForgotDialog: MutableState<Boolean>,
    resetEmail: MutableState<String>,
    accentPrimary: State<Color>,
    authState: State<AuthUiState>,
    authViewModel: AuthViewModel
) {
    // Fills the dialog width with 24 dp padding on every side.
    Column(modifier = Modifier.fillMaxWidth().padding(24.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed badge on the left of the header row, across from the close button.
            Surface(
                color = slate100,
                shape = RoundedCornerShape(8.dp),
                content = {
                    Text(
                        "CryptoCore-HiPL",
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                        color = slate500,
                        style = telemetryMono
                    )
                }
            )
            // Both this button and "Return to login" only clear the flag. They leave resetEmail
            // and the view model's state untouched.
            IconButton(
                onClick = { showForgotDialog.value = false },
                modifier = Modifier.size(32.dp)
            ) {
                Icon(Icons.Filled.Close, contentDescription = "Close", tint = slate900)
            }
        }
        Spacer(modifier = Modifier.height(14.dp))
        Text("Forgot password?", color = slate900, style = loginDialogTitleStyle)
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            "Enter your registered JALVEMEX Shop or Agent email address. We will dispatch a one-time recovery token immediately.",
            color = telemetryLabel,
            style = loginBodyMediumStyle
        )
        Spacer(modifier = Modifier.height(18.dp))
        // Kept local, so it resets whenever the dialog body is recreated. The field shows an error
        // only once focus has left it with an address that isn't valid.
        val emailTouched = remember { mutableStateOf(false) }
        TelemetryInputField(
            value = resetEmail.value,
            onValueChange = { resetEmail.value = it },
            rowLabel = "EMAIL ADDRESS",
            icon = Icons.Filled.Email,
            isError = emailTouched.value && !android.util.Patterns.EMAIL_ADDRESS.matcher(resetEmail.value.trim()).matches(),
            onFocusChanged = { focused ->
                if (!focused) emailTouched.value = true
            },
            accentPrimary = accentPrimary.value,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
        )

        // Driven by the view model's state, not by the button press, so the banner stays up for as
        // long as resetSent remains true.
        if (authState.value.resetSent) {
            Spacer(modifier = Modifier.height(12.dp))
            // The banner is a rounded light-green box whose border is the mid green at 40%
            // opacity.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = emerald100,
                border = BorderStroke(1.dp, emerald500.copy(alpha = 0.4f))
            ) {
                Text(
                    text = "Recovery token sent. Check your inbox.",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    color = emerald900,
                    style = loginCaption
                )
            }
        }

        Spacer(modifier = Modifier.height(20.dp))
        // Enabled only while the text is not blank and no request is loading. The email format
        // check colours the field but does not control this button.
        Button(
            onClick = { authViewModel.sendPasswordReset(resetEmail.value) },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = resetEmail.value.isNotBlank() && !authState.value.isLoading,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = accentPrimary.value
            ),
            content = {
                Text("SEND RECOVERY TOKEN", style = loginButtonStyle)
            }
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Clears the same flag as the close icon; the typed email stays in resetEmail for the next
        // opening.
        TextButton(
            onClick = { showForgotDialog.value = false },
            modifier = Modifier.fillMaxWidth(),
            content = { Text("Return to login", color = slate500, style = loginButtonOutlinedStyle) }
        )
    }
}
