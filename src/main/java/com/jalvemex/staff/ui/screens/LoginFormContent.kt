/*
 * Builds the staff login form as one vertical column: a role selector track, an error banner that
 * fades in and out, email and password fields, a forgot-password link, the submit button and a
 * support prompt. The caller owns every state holder passed in. This composable reads those states
 * and writes user edits back into them, and routes error clearing, sign-in and role handling
 * through the AuthViewModel. The password field's Done key and SubmitContent get the same role,
 * email and password states, so both work from the same current input.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.ui.theme.RoleTrackBg
import com.jalvemex.staff.ui.theme.RoleTrackBorder
import com.jalvemex.staff.ui.theme.SlateBorderLight
import com.jalvemex.staff.ui.theme.TelemetryLabel
import com.jalvemex.staff.ui.theme.loginBodySmallStyle
import com.jalvemex.staff.ui.theme.loginForgotPasswordStyle
import com.jalvemex.staff.ui.theme.loginRoleTabActiveStyle
import com.jalvemex.staff.viewmodel.AuthUiState
import com.jalvemex.staff.viewmodel.AuthViewModel

/**
 * Reads each State's value during composition, so a change to accent colors, auth state or field
 * text recomposes only the parts that read it; the function itself keeps no state of its own.
 */
@Composable
internal fun LoginFormContent(
    roleOffset: State<Float>,
    authViewModel: AuthViewModel,
    selectedRole: MutableState<String>,
    accentPrimary: State<Color>,
    authState: State<AuthUiState>,
    email: MutableState<String>,
    emailFocused: MutableState<Boolean>,
    password: MutableState<String>,
    passwordFocused: MutableState<Boolean>,
    passwordVisible: MutableState<Boolean>,
    focusManager: FocusManager,
    resetEmail: MutableState<String>,
    showForgotDialog: MutableState<Boolean>,
    accentGlow: State<Color>,
    headerEndColor: State<Color>,
    showSupportDialog: MutableState<Boolean>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 22.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Builds a 48dp track with 16dp rounded corners. Padding comes after the background and
        // border, so the selector sits 4dp inside the border, which leaves a 40dp-tall inner area.
        BoxWithConstraints(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(RoleTrackBg)
                            .border(1.dp, RoleTrackBorder, RoundedCornerShape(16.dp))
                            .padding(4.dp)
                    ) {
                        // LoginRoleSelector returns a value that is invoked at once with this
                        // BoxWithConstraintsScope, so the selector content runs inside the track
                        // box and can use the scope's measured constraints.
                        LoginRoleSelector(
                            roleOffset = roleOffset,
                            authViewModel = authViewModel,
                            selectedRole = selectedRole,
                            accentPrimary = accentPrimary
                        )(this)
                    }

                    Spacer(modifier = Modifier.height(18.dp))

                    // Visibility follows whether errorMessage is non-null. It gets the whole auth
                    // State rather than the message text, so AuthErrorMessage reads the current
                    // value itself on each recomposition.
                    AnimatedVisibility(
                        visible = authState.value.errorMessage != null,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        AuthErrorMessage(authState)
                    }

                    TelemetryInputField(
                        value = email.value,
                        onValueChange = { value ->
                            authViewModel.clearError()
                            email.value = value.replace("\n", "")
                        },
                        rowLabel = "EMAIL ADDRESS",
                        icon = Icons.Default.Email,
                        isFocused = emailFocused.value,
                        onFocusChanged = { focused -> emailFocused.value = focused },
                        accentPrimary = accentPrimary.value,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next)
                    )

                    // Spacing between the two fields; the other spacers set the gaps above the
                    // error banner and around the divider.
                    Spacer(modifier = Modifier.height(14.dp))

                    // Edits follow the same clear-then-strip rule as the email field. The mask
                    // switches between PasswordVisualTransformation and none depending on
                    // passwordVisible, which PasswordVisibilityButton receives as a MutableState
                    // so it can flip it directly. Done runs a SignInAction built from the focus
                    // manager, the view model and the role, email and password states.
                    TelemetryInputField(
                        value = password.value,
                        onValueChange = { value ->
                            authViewModel.clearError()
                            password.value = value.replace("\n", "")
                        },
                        rowLabel = "PASSWORD",
                        icon = Icons.Default.Key,
                        isFocused = passwordFocused.value,
                        onFocusChanged = { focused -> passwordFocused.value = focused },
                        accentPrimary = accentPrimary.value,
                        visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                        trailingIcons = {
                            PasswordVisibilityButton(passwordVisible)
                        },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(
                            onDone = SignInAction(focusManager, authViewModel, selectedRole, email, password)
                        )
                    )

                    // Right-aligns the forgot-password link under the password field, with 12dp
                    // below it before the submit button.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 4.dp, bottom = 12.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                        ) {
                            // Copies the current email into resetEmail before raising the dialog
                            // flag, so the value is already in place when the dialog state turns
                            // on. If the email field is empty, resetEmail becomes empty too.
                            TextButton(
                                onClick = {
                                    resetEmail.value = email.value
                                    showForgotDialog.value = true
                                },
                                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 2.dp)
                            ) {
                                Text(
                                    text = "Forgot Password?",
                                    color = accentPrimary.value,
                                    style = loginForgotPasswordStyle
                                )
                            }
                        }

                    // The Surface is transparent with zero tonal and shadow elevation, so the only
                    // visible shadow comes from the shadow modifier. That shadow is tinted by
                    // accentGlow and uses the same 16dp shape, so its outline matches the button's
                    // corners.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .shadow(10.dp, RoundedCornerShape(16.dp), spotColor = accentGlow.value),
                        shape = RoundedCornerShape(16.dp),
                        color = Color.Transparent,
                        tonalElevation = 0.dp,
                        shadowElevation = 0.dp
                    ) {
                        // Gets the same role, email, password, focus manager and view model as the
                        // Done-key SignInAction, plus authState and the two accent colors for its
                        // own rendering.
                        SubmitContent(
                            accentPrimary = accentPrimary,
                            authState = authState,
                            headerEndColor = headerEndColor,
                            selectedRole = selectedRole,
                            email = email,
                            password = password,
                            focusManager = focusManager,
                            authViewModel = authViewModel
                        )
                    }

                    Spacer(modifier = Modifier.height(20.dp))

                    // A 1dp divider separates the login controls from the support prompt.
                    HorizontalDivider(thickness = 1.dp, color = SlateBorderLight)

                    Spacer(modifier = Modifier.height(16.dp))

                    // Centers the prompt text and the link as one line, aligned on their vertical
                    // centers.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "Need shop credentials or field support? ",
                            color = TelemetryLabel,
                            style = loginBodySmallStyle,
                        )
                        // Tapping this text only sets showSupportDialog to true. Nothing in this
                        // composable sets it back to false.
                        Text(
                            "Contact Agent",
                            modifier = Modifier.clickable { showSupportDialog.value = true },
                            color = accentPrimary.value,
                            style = loginRoleTabActiveStyle
                        )
                    }
    }
}
