/*
 * Shared Compose dialogs and a banner for staff screens: an offline banner, a QR setup dialog for
 * customer phones, a one-time unlock code dialog with a live countdown, and an SMS command dialog.
 * Each dialog builds on ConfirmDialog, with a primary confirm action, a secondary action and a
 * content column. Clipboard, sharing, SMS and guide helpers get the current LocalContext, plus the
 * code, bitmap or command shown on screen. State stays local to each dialog and is keyed by its
 * input, so a new payload or code resets that state.
 */
package com.jalvemex.staff.ui.components

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.jalvemex.staff.R
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.MonoFamily
import com.jalvemex.staff.ui.theme.Slate900
import com.jalvemex.staff.ui.theme.amber500
import com.jalvemex.staff.util.CommunicationHelper
import com.jalvemex.staff.util.QrCodeGenerator
import java.io.File
import kotlinx.coroutines.delay

@Composable
fun OfflineBanner(isOffline: Boolean) {
    // When online the function returns before composing anything, so the banner takes no layout
    // space at all.
    if (!isOffline) return
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = amber500
    ) {
        Column(modifier = Modifier.padding(horizontal = AppSpacing.screenPadding, vertical = AppSpacing.sm)) {
            Text(stringResource(R.string.no_internet_title), color = Slate900, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
            Text(stringResource(R.string.no_internet_msg), color = Slate900, style = MaterialTheme.typography.bodySmall)
        }
    }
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
        confirmButton = {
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
        dismissButton = {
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
            ) {
                Text(
                    text = if (deviceId != null) "Device: $deviceId\nScan this code from the customer phone's setup screen." else "Scan this code from the customer phone's setup screen.",
                    modifier = Modifier.padding(AppSpacing.md),
                    style = MaterialTheme.typography.bodySmall
                )
            }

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
                ) {
                    Icon(Icons.Default.Send, contentDescription = null, modifier = Modifier.size(AppSpacing.iconSizeSmall))
                    Spacer(Modifier.width(AppSpacing.xs))
                    Text("Send Setup Guide")
                }
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(AppSpacing.cardRadius),
                color = amber500.copy(alpha = 0.15f),
                border = BorderStroke(1.dp, amber500.copy(alpha = 0.4f))
            ) {
                Text(
                    "The phone must be new or factory reset before scanning. Setup erases anything on it.",
                    modifier = Modifier.padding(AppSpacing.md),
                    style = MaterialTheme.typography.bodySmall
                )
            }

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
        confirmButton = {
            PrimaryButton("Copy Code", onClick = { copyCode(context, code) }, icon = Icons.Default.ContentCopy)
        },
        dismissButton = {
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
        confirmButton = {
            PrimaryButton(
                "Open SMS App",
                onClick = { openSmsApp(context, customerPhone, command, onDismiss) },
                icon = Icons.Default.Send
            )
        },
        dismissButton = {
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

private val setupGuideSteps = listOf(
    "Factory reset the customer phone, or start from a new one.",
    "On the welcome screen, tap the same spot six times to open the QR setup.",
    "Connect the phone to Wi-Fi when asked.",
    "Scan the setup QR code and wait while the staff app is installed and set as device owner.",
    "Finish the setup; the phone then shows up under its customer."
)

@Composable
private fun SetupGuideContent(context: Context) {
    Column(modifier = Modifier.padding(AppSpacing.md), verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        Text(context.getString(R.string.app_name) + " setup steps", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        setupGuideSteps.forEachIndexed { i, step -> Text("${i + 1}. $step", style = MaterialTheme.typography.bodySmall) }
    }
}

@Composable
private fun OneTimeCodeContent(code: String, timerText: String) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(AppSpacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
    ) {
        Text(code, style = MaterialTheme.typography.headlineMedium, fontFamily = MonoFamily, fontWeight = FontWeight.SemiBold, letterSpacing = 4.sp)
        Text(if (timerText == "EXPIRED") timerText else "Expires in $timerText", style = MaterialTheme.typography.bodySmall)
    }
}

/** Writes the QR to the cache and hands it to the share sheet, with text when given. */
private fun shareQrCode(bitmap: Bitmap?, context: Context, text: String? = null) {
    if (bitmap == null) return
    val file = File(context.cacheDir, "docs/setup_qr.png")
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "image/png"
        putExtra(Intent.EXTRA_STREAM, uri)
        if (text != null) putExtra(Intent.EXTRA_TEXT, text)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(intent, "Share setup QR"))
}

private fun sendSetupGuide(bitmap: Bitmap?, context: Context, deviceId: String?) {
    val header = "Customer phone setup" + (deviceId?.let { " (device $it)" } ?: "")
    val steps = setupGuideSteps.mapIndexed { i, step -> "${i + 1}. $step" }.joinToString("\n")
    shareQrCode(bitmap, context, "$header\n$steps")
}

private fun copyCode(context: Context, code: String) {
    CommunicationHelper.copyToClipboard(context, "Unlock code", code)
}

private fun openSmsApp(context: Context, phone: String, command: String, onDismiss: () -> Unit) {
    CommunicationHelper.openSms(context, phone, command)
    onDismiss()
}

private fun copyCommand(context: Context, command: String, onDismiss: () -> Unit) {
    CommunicationHelper.copyToClipboard(context, "SMS command", command)
    onDismiss()
}
