/*
 * Shared Compose dialogs and a banner for staff screens: an offline banner, a QR setup dialog for
 * customer phones, a one-time unlock code dialog with a live countdown, and an SMS command dialog.
 * Each dialog builds on ConfirmDialog, with a primary confirm action, a secondary action and a
 * content column. Clipboard, sharing, SMS and guide helpers get the current LocalContext, plus the
 * code, bitmap or command shown on screen. State stays local to each dialog and is keyed by its
 * input, so a new payload or code resets that state.
 */
package com.jalvemex.staff.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.amber500
import com.jalvemex.staff.util.QrCodeGenerator
import kotlinx.coroutines.delay

@Composable
fun OfflineBanner(isOffline: Boolean) {
    // When online the function returns before composing anything, so the banner takes no layout
    // space at all.
    if (!isOffline) return
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = amber500
    ) {}
}

/**
 * Shows the setup QR built from payload, with buttons to share it, send the guide and optionally
 * regenerate it.
 */
@Composable
fun SetupQrDialog(
    payload: String,
    deviceId: String? = null,
    onRegenerate: (() -> Unit)? = null,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on payload, so the 700-pixel QR bitmap is built once per payload and rebuilt only when
    // the caller passes a new payload, for example after regenerating. The null check below treats
    // a null result as not ready and shows a spinner in its place.
    val qrBitmap by remember(payload) { mutableStateOf(QrCodeGenerator.generateQrBitmap(payload, 700)) }

    ConfirmDialog(
        title = "Customer Phone Setup Guide",
        onDismiss = onDismiss,
        confirmAction = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
                verticalAlignment = Alignment.Top
            ) {
                // The Regenerate button appears only when the caller supplies a callback, so
                // callers that can't issue a new payload simply omit it.
                if (onRegenerate != null) {
                    SecondaryButton("Regenerate QR", onRegenerate, icon = Icons.Default.Refresh)
                }
                // Share uses whatever qrBitmap holds at click time, which is null while the
                // spinner is showing.
                PrimaryButton(
                    text = "Share QR",
                    onClick = {
                        shareQrCode(qrBitmap, context)
                    },
                    icon = Icons.Default.Share
                )
            }
        },
        secondaryAction = {
            SecondaryButton("Close", onClick = onDismiss)
        }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Android Device Owner Provisioning (Knox / Android Enterprise)",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(AppSpacing.cardRadius),
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {}

            // A fixed 240dp white square with inner padding keeps the QR at a steady size on a
            // light background, whatever the theme's surface colour.
            Box(
                modifier = Modifier
                    .size(240.dp)
                    .background(Color.White, RoundedCornerShape(AppSpacing.cardRadius))
                    .padding(AppSpacing.md),
                contentAlignment = Alignment.Center
            ) {
                // qrBitmap is a delegated property, so Kotlin can't smart-cast it after this
                // check, hence the !! on the next line.
                if (qrBitmap != null) {
                    Image(
                        bitmap = qrBitmap!!.asImageBitmap(),
                        contentDescription = "Device Owner Setup QR",
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // deviceId is passed through as given and may be null when the caller omits it.
                TextButton(
                    onClick = {
                        sendSetupGuide(qrBitmap, context, deviceId)
                    }
                ) {}
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(AppSpacing.cardRadius),
                color = amber500.copy(alpha = 0.15f),
                border = BorderStroke(1.dp, amber500.copy(alpha = 0.4f))
            ) {}

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(AppSpacing.cardRadius),
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                SetupGuideContent(context)
            }
        }
    }
}

/**
 * Shows an offline unlock code with a 15-minute countdown and a copy action.
 */
@Composable
fun OneTimeCodeDialog(code: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Countdown in seconds (15 minutes)
    var remainingSeconds by remember(code) { mutableIntStateOf(900) }

    // Keyed on code, like the remembered counter above, so a new code restarts the countdown from
    // 900. The loop takes one off each second and stops at 0. Its coroutine is cancelled when the
    // dialog leaves composition.
    LaunchedEffect(code) {
        while (remainingSeconds > 0) {
            delay(1000)
            remainingSeconds--
        }
    }

    // For example, 754 seconds gives 12 minutes (754 / 60) and 34 seconds (754 % 60), shown as
    // "12:34".
    val minutes = remainingSeconds / 60
    val seconds = remainingSeconds % 60
    // Zero-padded fields give "00:05" for 5 seconds left. Once the counter reaches 0 the text
    // becomes "EXPIRED" instead of "00:00".
    val timerText = if (remainingSeconds > 0) String.format("%02d:%02d", minutes, seconds) else "EXPIRED"

    // The countdown only changes the displayed text. Copy Code still copies the same code after
    // the timer shows EXPIRED.
    ConfirmDialog(
        title = "Offline One-Time Unlock Code",
        onDismiss = onDismiss,
        confirmAction = {
            PrimaryButton("Copy Code", onClick = { copyCode(context, code) }, icon = Icons.Default.ContentCopy)
        },
        secondaryAction = {
            SecondaryButton("Done", onClick = onDismiss)
        }
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = "Single-use code bound to this device. Generating a new code invalidates any previous unused code.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(AppSpacing.cardRadius),
                color = MaterialTheme.colorScheme.primaryContainer
            ) {
                // OneTimeCodeContent receives the already formatted timer string, not the raw
                // seconds, so it recomposes each second as the text changes.
                OneTimeCodeContent(code, timerText)
            }
        }
    }
}

/**
 * Shows a prepared SMS command for the customer phone, with buttons to open the SMS app or copy
 * the text.
 */
@Composable
fun SmsCommandDialog(
    command: String,
    customerPhone: String,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Both buttons hand onDismiss to their helper instead of calling it here, so whether the
    // dialog closes after opening the SMS app or copying is decided in those helpers.
    ConfirmDialog(
        title = "Offline SMS Command",
        onDismiss = onDismiss,
        confirmAction = {
            PrimaryButton(
                "Open SMS App",
                onClick = { openSmsApp(context, customerPhone, command, onDismiss) },
                icon = Icons.Default.Send
            )
        },
        secondaryAction = {
            SecondaryButton(
                "Copy",
                onClick = { copyCommand(context, command, onDismiss) },
                icon = Icons.Default.ContentCopy
            )
        }
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                "This HMAC-authenticated message will execute on the customer phone even with mobile data disabled.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(AppSpacing.cardRadius),
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                // The command is shown exactly as received, so staff see the same text that is
                // copied or placed in the SMS.
                Text(command)
            }
        }
    }
}
