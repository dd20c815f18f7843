package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color

import com.jalvemex.staff.ui.theme.loginRoleTabActiveStyle

@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
internal class ForgotPasswordLabel(
    private val accentPrimary: State<Color>
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        p1: RowScope,
        p2: Composer,
        p3: Int
    ) {
        // Skips when the changed flags mark nothing new and the composer allows it. The mask
        // differs from the icon's because this lambda also receives a RowScope.
        if ((p3 and 0x51) == 16 && p2.skipping) {
            p2.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -286018527,
                p3,
                -1,
                "com.jalvemex.staff.ui.screens.LoginScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (LoginScreen.kt:523)"
            )
        }
        // The colour is read from accentPrimary.value during composition, so a change to that
        // state recomposes only this label.
        androidx.compose.material3.Text(
            "Forgot password?",
            null,
            accentPrimary.value,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            loginRoleTabActiveStyle,
            p2,
            6,
            1572864,
            65530
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
