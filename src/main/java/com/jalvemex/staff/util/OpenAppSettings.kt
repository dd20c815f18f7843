/*
 * Opens the system details page for this app, addressed by a package URI built from its own
 * package name, then calls onDismiss.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

internal class OpenAppSettings(
    private val context: Context,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context.packageName, null)
            },
        )
        onDismiss()
    }
}
