/*
 * Sets showCreateDialog to true each time it runs, so calling it again changes nothing.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenCreateDialogAction(
    private val showCreateDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCreateDialog.value = true
    }
}
