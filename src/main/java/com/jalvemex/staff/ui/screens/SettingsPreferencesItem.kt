package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.viewmodel.ShopViewModel

/**
 * isDarkTheme and currentLanguage are plain values captured at construction, unlike the
 * MutableState holders. A changed theme or language shows up only through a new instance.
 */
internal class SettingsPreferencesItem(
    private val autoLock: MutableState<Boolean>,
    private val viewModel: ShopViewModel,
    private val showPrinterSetupDialog: MutableState<Boolean>,
    private val isDarkTheme: Boolean,
    private val onToggleDarkTheme: (Boolean) -> Unit,
    private val currentLanguage: String,
    private val onToggleLanguage: (String) -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyItemScope,
        p1: Composer,
        p2: Int,
    ) {
        // Nothing changed and the composer allows skipping
        if (p2 and 0x51 == 16 && p1.skipping) {
            // The early return comes before traceEventStart, so a skipped pass never needs a
            // matching traceEventEnd.
            p1.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1651647639,
                p2,
                -1,
                "com.jalvemex.staff.ui.screens.SettingsScreen.<anonymous>.<anonymous> (SettingsScreen.kt:519)",
            )
        }
        // The card content gets every constructor value unchanged, including viewModel for
        // persisting preference changes.
        AppCard(
            modifier = Modifier.fillMaxWidth(),
            content =
                composableLambda(
                    p1,
                    985626235,
                    true,
                    SettingsPreferencesContent(
                        autoLock,
                        viewModel,
                        showPrinterSetupDialog,
                        isDarkTheme,
                        onToggleDarkTheme,
                        currentLanguage,
                        onToggleLanguage,
                    ),
                ),
            composer = p1,
            `$changed` = 24582,
            i = 14,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
