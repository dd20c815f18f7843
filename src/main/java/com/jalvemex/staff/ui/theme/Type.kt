package com.jalvemex.staff.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.jalvemex.staff.R

val SyneFamily = FontFamily(
    Font(R.font.syne_bold, FontWeight.Bold),
    Font(R.font.syne_extrabold, FontWeight.ExtraBold)
)
val JakartaFamily = FontFamily(
    Font(R.font.plus_jakarta_sans_medium, FontWeight.Medium),
    Font(R.font.plus_jakarta_sans_bold, FontWeight.Bold)
)
val MonoFamily = FontFamily(
    Font(R.font.jetbrains_mono_medium, FontWeight.Medium),
    Font(R.font.jetbrains_mono_semibold, FontWeight.SemiBold)
)

private val defaults = Typography()

val AppTypography = Typography(
    displayLarge = defaults.displayLarge.copy(fontFamily = SyneFamily, fontWeight = FontWeight.ExtraBold),
    displayMedium = defaults.displayMedium.copy(fontFamily = SyneFamily, fontWeight = FontWeight.ExtraBold),
    displaySmall = defaults.displaySmall.copy(fontFamily = SyneFamily, fontWeight = FontWeight.Bold),
    headlineLarge = defaults.headlineLarge.copy(fontFamily = SyneFamily, fontWeight = FontWeight.Bold),
    headlineMedium = defaults.headlineMedium.copy(fontFamily = SyneFamily, fontWeight = FontWeight.Bold),
    headlineSmall = defaults.headlineSmall.copy(fontFamily = SyneFamily, fontWeight = FontWeight.Bold),
    titleLarge = defaults.titleLarge.copy(fontFamily = SyneFamily, fontWeight = FontWeight.Bold),
    titleMedium = defaults.titleMedium.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.Bold),
    titleSmall = defaults.titleSmall.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.Bold),
    bodyLarge = defaults.bodyLarge.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.Medium),
    bodyMedium = defaults.bodyMedium.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.Medium),
    bodySmall = defaults.bodySmall.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.Medium),
    labelLarge = defaults.labelLarge.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.Bold),
    labelMedium = defaults.labelMedium.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.Bold),
    labelSmall = defaults.labelSmall.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.Medium)
)

val loginDialogTitleStyle = TextStyle(fontFamily = SyneFamily, fontWeight = FontWeight.ExtraBold, fontSize = 22.sp)
val loginBodyMediumStyle = TextStyle(fontFamily = JakartaFamily, fontWeight = FontWeight.Medium, fontSize = 14.sp, lineHeight = 20.sp)
val loginBodySmallStyle = TextStyle(fontFamily = JakartaFamily, fontWeight = FontWeight.Medium, fontSize = 12.sp, lineHeight = 16.sp)
val loginCaption = TextStyle(fontFamily = JakartaFamily, fontWeight = FontWeight.Medium, fontSize = 12.sp)
val loginButtonStyle = TextStyle(fontFamily = JakartaFamily, fontWeight = FontWeight.Bold, fontSize = 14.sp, letterSpacing = 1.sp)
val loginButtonOutlinedStyle = TextStyle(fontFamily = JakartaFamily, fontWeight = FontWeight.Bold, fontSize = 13.sp)
val loginForgotPasswordStyle = TextStyle(fontFamily = JakartaFamily, fontWeight = FontWeight.Bold, fontSize = 12.sp)
val loginRoleTabStyle = TextStyle(fontFamily = JakartaFamily, fontWeight = FontWeight.Medium, fontSize = 13.sp)
val loginRoleTabActiveStyle = loginRoleTabStyle.copy(fontWeight = FontWeight.Bold)
val loginBadgeStyle = TextStyle(fontFamily = MonoFamily, fontWeight = FontWeight.SemiBold, fontSize = 10.sp)
val telemetryMono = TextStyle(fontFamily = MonoFamily, fontWeight = FontWeight.Medium, fontSize = 11.sp)
val DeckMonoCodeStyle = TextStyle(fontFamily = MonoFamily, fontWeight = FontWeight.SemiBold, fontSize = 12.sp)
val DeckCaptionStyle = TextStyle(fontFamily = JakartaFamily, fontWeight = FontWeight.Medium, fontSize = 11.sp)
