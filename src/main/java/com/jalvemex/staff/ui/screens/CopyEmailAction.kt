/*
 * Puts a fixed address string on the clipboard, then sets the caller's copied flag to true.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

fun CopyEmailAction(clipboardManager: ClipboardManager, copied: MutableState<Boolean>) {
    clipboardManager.setText(AnnotatedString("helpdesk@mail.example"))
    // Nothing here resets the flag, so it stays true until the caller clears it.
    copied.value = true
}
