/*
 * Renders the preferences section of the settings list as a full-width AppCard by passing its
 * captured arguments to SettingsPreferencesContent. Auto-lock and the printer dialog flag are
 * mutable state the content can write. The dark-theme flag and current language are fixed values
 * paired with callbacks, so a new value reaches the card only through a new instance built by the
 * caller.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.viewmodel.ShopViewModel

internal class SettingsPreferencesItem(
    private val autoLock: MutableState<Boolean>,
    private val viewModel: ShopViewModel,
    private val showPrinterSetupDialog: MutableState<Boolean>,
    private val isDarkTheme: Boolean,
    private val onToggleDarkTheme: (Boolean) -> Unit,
    private val currentLanguage: String,
    private val onToggleLanguage: (String) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            SettingsPreferencesContent(
                autoLock,
                viewModel,
                showPrinterSetupDialog,
                isDarkTheme,
                onToggleDarkTheme,
                currentLanguage,
                onToggleLanguage,
            )
        }
    }
}
