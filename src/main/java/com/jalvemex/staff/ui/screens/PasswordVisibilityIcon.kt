package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalvemex.staff.ui.theme.telemetryLabel

@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
internal class PasswordVisibilityIcon(
    private val passwordVisible: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int
    ) {
        // When the changed flags report no new input and the composer allows skipping, the icon
        // keeps its last output.
        if ((p2 and 0xB) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1900681393,
                p2,
                -1,
                "com.jalvemex.staff.ui.screens.LoginScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (LoginScreen.kt:493)"
            )
        }
        // The icon shows what a tap will do. While the password is visible it offers VisibilityOff
        // with "Hide password"; while hidden it offers Visibility with "Show password".
        val icon = if (passwordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility
        val description = if (passwordVisible.value) "Hide password" else "Show password"
        Icon(
            icon,
            description,
            Modifier.size(18f.dp),
            telemetryLabel,
            p1,
            3456,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
