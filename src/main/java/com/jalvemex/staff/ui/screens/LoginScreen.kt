/*
 * Builds the sign-in screen for two roles, shop and agent, along with its forgot-password and
 * support dialogs. LoginScreen owns every form value as a remembered MutableState, along with the
 * role colours animated from them. It passes the state holders themselves down, so the smaller
 * composables and action builders here read and write the same objects. Sign-in finishes through
 * the view model: LoginScreen collects AuthViewModel.uiState and calls onLoginSuccess with the
 * role and shop id once a state carries user role info. The role selectors built here clear the
 * view model's error before switching role.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.jalvemex.staff.R
import com.jalvemex.staff.ui.theme.AgentAccentGlow
import com.jalvemex.staff.ui.theme.AgentAccentPrimary
import com.jalvemex.staff.ui.theme.AgentHeaderEnd
import com.jalvemex.staff.ui.theme.AgentHeaderStart
import com.jalvemex.staff.ui.theme.AgentNodeText
import com.jalvemex.staff.ui.theme.DirectHelplineBg
import com.jalvemex.staff.ui.theme.DirectHelplineBorder
import com.jalvemex.staff.ui.theme.LoginBackdrop
import com.jalvemex.staff.ui.theme.MonolithBgLight
import com.jalvemex.staff.ui.theme.ShopAccentGlow
import com.jalvemex.staff.ui.theme.ShopAccentPrimary
import com.jalvemex.staff.ui.theme.ShopHeaderEnd
import com.jalvemex.staff.ui.theme.ShopHeaderStart
import com.jalvemex.staff.ui.theme.ShopNodeText
import com.jalvemex.staff.ui.theme.TelemetryBg
import com.jalvemex.staff.ui.theme.TelemetryBorder
import com.jalvemex.staff.ui.theme.loginBodyMediumStyle
import com.jalvemex.staff.ui.theme.loginButtonOutlinedStyle
import com.jalvemex.staff.ui.theme.loginButtonStyle
import com.jalvemex.staff.ui.theme.loginCaption
import com.jalvemex.staff.ui.theme.loginDialogTitleStyle
import com.jalvemex.staff.ui.theme.rose700
import com.jalvemex.staff.ui.theme.slate500
import com.jalvemex.staff.ui.theme.slate900
import com.jalvemex.staff.ui.theme.telemetryLabel
import com.jalvemex.staff.ui.theme.telemetryMono
import com.jalvemex.staff.viewmodel.AuthUiState
import com.jalvemex.staff.viewmodel.AuthViewModel

@Composable
fun LoginScreen(viewModel: AuthViewModel, onLoginSuccess: (role: String, shopId: String?) -> Unit) {
    val authState = viewModel.uiState.collectAsState()
    // The role is a plain string, "shop" by default or "agent". Every colour below and the
    // subtitle colour switch on this one comparison.
    val selectedRole = remember { mutableStateOf("shop") }
    val isShop = selectedRole.value == "shop"
    // Animates from 0 for shop to 1 for agent and is handed to LoginFormContent as a fraction
    // between the two roles.
    val roleOffset = animateFloatAsState(if (isShop) 0f else 1f, label = "roleOffset")
    // Each role colour is animated rather than swapped, so changing role fades the accent, glow
    // and header gradient together.
    val accentPrimary = animateColorAsState(if (isShop) ShopAccentPrimary else AgentAccentPrimary, label = "accent")
    val accentGlow = animateColorAsState(if (isShop) ShopAccentGlow else AgentAccentGlow, label = "glow")
    val headerStartColor = animateColorAsState(if (isShop) ShopHeaderStart else AgentHeaderStart, label = "headerStart")
    val headerEndColor = animateColorAsState(if (isShop) ShopHeaderEnd else AgentHeaderEnd, label = "headerEnd")
    // The focus flags are kept here because TelemetryInputField only reports focus changes; the
    // form reads them back through its isFocused parameter.
    val email = remember { mutableStateOf("") }
    val emailFocused = remember { mutableStateOf(false) }
    val password = remember { mutableStateOf("") }
    val passwordFocused = remember { mutableStateOf(false) }
    val passwordVisible = remember { mutableStateOf(false) }
    // The forgot-password dialog keeps its own address text, separate from the login email.
    val resetEmail = remember { mutableStateOf("") }
    val showForgotDialog = remember { mutableStateOf(false) }
    val showSupportDialog = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // Keyed on the view model, so collection restarts only when a different view model is passed
    // in. onLoginSuccess receives the role held in the state, not selectedRole. It is called for
    // every collected state whose userRoleInfo is set.
    LaunchedEffect(viewModel) {
        viewModel.uiState.collect { state ->
            state.userRoleInfo?.let { onLoginSuccess(state.activeRole, it.shopId) }
        }
    }

    // The whole screen scrolls, so the form stays reachable when the available height is short.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LoginBackdrop)
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(headerStartColor.value, headerEndColor.value)))
                .padding(horizontal = 24.dp, vertical = 36.dp)
        ) {
            Text(stringResource(R.string.login_title), color = Color.White, style = loginDialogTitleStyle)
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                stringResource(R.string.login_subtitle),
                color = if (isShop) ShopNodeText else AgentNodeText,
                style = loginBodyMediumStyle
            )
        }
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(24.dp),
            color = MonolithBgLight,
            shadowElevation = 6.dp
        ) {
            // The form receives the state holders rather than their values, so it can change them,
            // and each read recomposes only where it happens.
            LoginFormContent(
                roleOffset = roleOffset,
                authViewModel = viewModel,
                selectedRole = selectedRole,
                accentPrimary = accentPrimary,
                authState = authState,
                email = email,
                emailFocused = emailFocused,
                password = password,
                passwordFocused = passwordFocused,
                passwordVisible = passwordVisible,
                focusManager = focusManager,
                resetEmail = resetEmail,
                showForgotDialog = showForgotDialog,
                accentGlow = accentGlow,
                headerEndColor = headerEndColor,
                showSupportDialog = showSupportDialog
            )
        }
    }

    // The dialog is composed only while the flag is set. ForgotDialogDismiss(showForgotDialog)
    // supplies the callback used when the dialog is dismissed.
    if (showForgotDialog.value) {
        Dialog(onDismissRequest = ForgotDialogDismiss(showForgotDialog)) {
            Surface(shape = RoundedCornerShape(24.dp), color = Color.White) {
                ForgotPasswordDialogBody(showForgotDialog, resetEmail, accentPrimary, authState, viewModel)
            }
        }
    }

    // SupportDialog leaves the composition once the flag clears, which also discards its
    // remembered copied state.
    if (showSupportDialog.value) {
        SupportDialog(showSupportDialog, accentPrimary)
    }
}

@Composable
internal fun TelemetryInputField(
    value: String,
    onValueChange: (String) -> Unit,
    rowLabel: String,
    icon: ImageVector,
    onFocusChanged: (Boolean) -> Unit,
    accentPrimary: Color,
    isFocused: Boolean = false,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcons: @Composable () -> Unit = {},
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // The field is always single line. Focus changes go up through onFocusChanged, and the leading
    // icon tint follows the isFocused value the caller passes back: the role accent when focused,
    // the telemetry label colour otherwise.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { onFocusChanged(it.isFocused) },
        label = { Text(rowLabel, style = telemetryMono) },
        leadingIcon = { Icon(icon, contentDescription = null, tint = if (isFocused) accentPrimary else telemetryLabel) },
        trailingIcon = trailingIcons,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = accentPrimary,
            focusedLabelColor = accentPrimary,
            unfocusedBorderColor = TelemetryBorder,
            focusedContainerColor = TelemetryBg,
            unfocusedContainerColor = TelemetryBg
        )
    )
}

@Composable
internal fun SubmitContent(
    accentPrimary: State<Color>,
    authState: State<AuthUiState>,
    headerEndColor: State<Color>,
    selectedRole: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>,
    focusManager: FocusManager,
    authViewModel: AuthViewModel
) {
    // While a request is loading, the clickable is disabled, so repeated taps cannot submit twice,
    // and a spinner takes the place of the label.
    val isLoading = authState.value.isLoading
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.horizontalGradient(listOf(accentPrimary.value, headerEndColor.value)))
            .clickable(
                enabled = !isLoading,
                role = Role.Button,
                onClick = LoginSubmitAction(focusManager, authViewModel, selectedRole, email, password)
            ),
        contentAlignment = Alignment.Center
    ) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text(stringResource(R.string.btn_sign_in), color = Color.White, style = loginButtonStyle)
        }
    }
}

/**
 * Returns a lambda instead of acting. Calling SelectShopRole only builds the click handler, which
 * clears the error and then selects the shop role when invoked. Clearing first keeps an error from
 * the other role's attempt from staying on screen.
 */
internal fun SelectShopRole(authViewModel: AuthViewModel, selectedRole: MutableState<String>) = {
    authViewModel.clearError()
    selectedRole.value = "shop"
}

/**
 * Same as the shop selector, but it sets the agent role.
 */
internal fun SelectAgentRole(authViewModel: AuthViewModel, selectedRole: MutableState<String>) = {
    authViewModel.clearError()
    selectedRole.value = "agent"
}

@Composable
internal fun AuthErrorText(authState: State<AuthUiState>) {
    // A null errorMessage is drawn as an empty string rather than skipped.
    Text(
        text = authState.value.errorMessage.orEmpty(),
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        color = rose700,
        style = loginCaption
    )
}

@Composable
internal fun SupportDialog(showSupportDialog: MutableState<Boolean>, accentPrimary: State<Color>) {
    val clipboardManager = LocalClipboardManager.current
    // Tracks whether the address has been copied. It is remembered inside the dialog, so it starts
    // false each time the dialog opens.
    val copied = remember { mutableStateOf(false) }
    Dialog(onDismissRequest = { SupportDialogDismiss(showSupportDialog) }) {
        Surface(shape = RoundedCornerShape(24.dp), color = Color.White) {
            Column(modifier = Modifier.padding(24.dp)) {
                Text("Contact Agent", color = slate900, style = loginDialogTitleStyle)
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    "Shop credentials are issued by your field agent. For access or field support, write to the helpdesk:",
                    color = telemetryLabel,
                    style = loginBodyMediumStyle
                )
                Spacer(modifier = Modifier.height(14.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(DirectHelplineBg, RoundedCornerShape(12.dp))
                        .border(1.dp, DirectHelplineBorder, RoundedCornerShape(12.dp))
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("helpdesk@mail.example", color = slate900, style = telemetryMono)
                    Surface(
                        onClick = { CopyEmailAction(clipboardManager, copied) },
                        shape = RoundedCornerShape(8.dp),
                        color = accentPrimary.value.copy(alpha = 0.12f),
                        contentColor = accentPrimary.value
                    ) {
                        Box(modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)) {
                            CopyLabelContent(copied)
                        }
                    }
                }
                Spacer(modifier = Modifier.height(18.dp))
                TextButton(
                    onClick = { SupportDialogDismiss(showSupportDialog) },
                    modifier = Modifier.align(Alignment.End)
                ) {
                    Text(stringResource(R.string.btn_close), color = slate500, style = loginButtonOutlinedStyle)
                }
            }
        }
    }
}
