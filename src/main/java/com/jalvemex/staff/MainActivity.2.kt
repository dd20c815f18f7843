package com.jalvemex.staff

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.model.AppUpdateInfo
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.theme.AppSpacing

@Composable
fun AppUpdateDialog(
    update: AppUpdateInfo,
    isDownloading: Boolean = false,
    onDismiss: () -> Unit,
    onUpdate: () -> Unit
) {
    // The title adds the version in parentheses: versionName "2.3.1" gives "<title> (2.3.1)".
    ConfirmDialog(
        "${stringResource(R.string.update_available_title)} (${update.versionName})",
        // Mandatory updates and running downloads cannot be dismissed
        { if (!update.mandatory && !isDownloading) onDismiss() },
        {
            // The click handler repeats the download check, so even if the button still fires
            // while disabled, onUpdate is not called again during a download.
            PrimaryButton(
                if (isDownloading) "Downloading..." else stringResource(R.string.btn_update),
                { if (!isDownloading) onUpdate() },
                enabled = !isDownloading,
                isLoading = isDownloading
            )
        },
        {
            // This must match the dismiss condition above, so that no visible button dismisses
            // what the dialog itself refuses to dismiss.
            if (!update.mandatory && !isDownloading) {
                SecondaryButton(stringResource(R.string.btn_later), onDismiss)
            }
        }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            horizontalAlignment = Alignment.Start
        ) {
            // Notes that are empty or only whitespace fall back to the required-update wording,
            // whether or not the update is mandatory.
            Text(
                text = if (update.releaseNotes.isNotBlank()) update.releaseNotes else "A critical update is required to continue using JalveMex Staff.",
                style = MaterialTheme.typography.bodyMedium
            )
            // The download status replaces the mandatory notice, so only one status line shows at
            // a time.
            if (isDownloading) {
                Row(
                    modifier = Modifier.padding(top = AppSpacing.xs),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Text("Downloading update package...", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
                }
            } else if (update.mandatory) {
                Text("This is a mandatory update.", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
