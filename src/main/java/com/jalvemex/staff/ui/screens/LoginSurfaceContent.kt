package com.jalvemex.staff.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalvemex.staff.ui.theme.rose100
import com.jalvemex.staff.ui.theme.rose500
import com.jalvemex.staff.viewmodel.AuthUiState

/**
 * Content of the full-width, rose-tinted surface on the login screen. authState is passed on to
 * the inner content, which is built here.
 */
@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
@OptIn(androidx.compose.animation.ExperimentalAnimationApi::class)
internal class LoginSurfaceContent(
    private val authState: State<AuthUiState>
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedVisibilityScope,
        p2: Composer,
        p3: Int
    ) {
        // Start and end are guarded by the same check, so every trace event opened here is also
        // closed.
        if (isTraceInProgress()) {
            traceEventStart(
                -331035560,
                p3,
                -1,
                "com.jalvemex.staff.ui.screens.LoginScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (LoginScreen.kt:429)"
            )
        }
        // There is no skip check, so the surface is rebuilt on every call. The inner lambda is
        // keyed 548550067 so its group stays stable across recompositions.
        Surface(
            Modifier.fillMaxWidth().padding(bottom = 14.dp),
            RoundedCornerShape(14.dp),
            rose100,
            0L,
            0f,
            0f,
            BorderStroke(1.dp, rose500.copy(alpha = 0.4f)),
            composableLambda(
                p2,
                548550067,
                true,
                LoginSurfaceInnerContent(authState)
            ),
            p2,
            14156166,
            56
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
