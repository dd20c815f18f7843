package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
internal class PasswordVisibilityButton(
    private val passwordVisible: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int
    ) {
        if ((p2 and 0xB) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1319820660,
                p2,
                -1,
                "com.jalvemex.staff.ui.screens.LoginScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (LoginScreen.kt:489)"
            )
        }
        // Remember the toggle so the click handler survives recomposition
        p1.startReplaceableGroup(1258407681)
        // The toggle is built only when the slot is empty. Later passes reuse it, so it keeps the
        // passwordVisible it was first created with.
        var toggle: Any? = p1.rememberedValue()
        if (toggle == Composer.Empty) {
            toggle = PasswordVisibilityToggle(passwordVisible)
            p1.updateRememberedValue(toggle)
        }
        // The cast is unchecked, but this group only ever stores a PasswordVisibilityToggle.
        val onClick = toggle as Function0<Unit>
        p1.endReplaceableGroup()
        // A 36dp button wraps the 18dp icon. The icon lambda reads passwordVisible itself, so the
        // image and label follow every toggle.
        androidx.compose.material3.IconButton(
            onClick,
            Modifier.size(36f.dp),
            false,
            null,
            null,
            composableLambda(
                p1,
                -1900681393,
                true,
                PasswordVisibilityIcon(passwordVisible)
            ),
            p1,
            196662,
            28
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
