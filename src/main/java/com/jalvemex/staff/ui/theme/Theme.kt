package com.jalvemex.staff.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

private val LightColors = lightColorScheme(
    primary = TealPrimary,
    onPrimary = White,
    primaryContainer = TealContainer,
    onPrimaryContainer = TealDark,
    secondary = ShopAccentPrimary,
    tertiary = Amber500,
    background = Slate50,
    onBackground = Slate900,
    surface = White,
    onSurface = Slate900,
    surfaceVariant = Slate100,
    onSurfaceVariant = Slate600,
    outline = Slate300,
    error = Rose600,
    errorContainer = Rose100,
    onErrorContainer = Rose900
)

private val DarkColors = darkColorScheme(
    primary = TealLight,
    onPrimary = Slate950,
    primaryContainer = TealDark,
    onPrimaryContainer = TealContainer,
    secondary = Sky400,
    tertiary = Amber400,
    background = DarkCanvasBg,
    onBackground = Slate100,
    surface = DarkCardSurface,
    onSurface = Slate100,
    surfaceVariant = Slate800,
    onSurfaceVariant = Slate400,
    outline = Slate600,
    error = Rose400,
    errorContainer = Rose900,
    onErrorContainer = Rose100
)

@Composable
fun JalveMexStaffTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = AppTypography,
        content = content
    )
}
