/*
 * Lays out the storage/RAM and color inputs side by side in one lazy-list row. Each field displays
 * its state's current value and writes edits back through its own change handler. Each handler is
 * created once by remember and then reused on later recompositions, so typing does not build a new
 * handler each time.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.theme.AppSpacing

internal class StorageColorRowItem(
    private val storageState: MutableState<String>,
    private val colorState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Giving both fields weight 1f splits the width left after the sm gap equally, so each
        // field takes half regardless of its text length.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalAlignment = Alignment.Top) {
            AppTextField(
                storageState.value, remember { StorageChange(storageState) },
                "Storage / RAM", modifier = Modifier.weight(1f)
            )
            AppTextField(
                colorState.value, remember { ColorChange(colorState) },
                "Color", modifier = Modifier.weight(1f)
            )
        }
    }
}
