package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * The caller's MutableState is passed straight down, so ConsentRowContent shares that state with the
 * caller. The card spans the full item width.
 */
@Composable
internal fun LazyItemScope.ConsentItem(
    consentChecked: MutableState<Boolean>,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(AppSpacing.cardRadius),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) { ConsentRowContent(consentChecked)() }
}
