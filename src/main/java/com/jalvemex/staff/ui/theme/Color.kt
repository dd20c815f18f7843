/*
 * Defines the app's palette as top-level Compose Color constants, each built from a 32-bit ARGB
 * literal whose first byte is alpha, so 0xFF means opaque. Groups cover base colour scales, shop
 * and agent role themes, and translucent surfaces and borders for dark cards and deck tiles. The
 * closing aliases reuse earlier constants rather than new literals.
 */
package com.jalvemex.staff.ui.theme

import androidx.compose.ui.graphics.Color

val TealPrimary = Color(0xFF0F766E)
val TealDark = Color(0xFF134E4A)
val TealLight = Color(0xFF14B8A6)
val TealContainer = Color(0xFFCCFBF1)

val Slate950 = Color(0xFF090D16)
val Slate900 = Color(0xFF0F172A)
val Slate800 = Color(0xFF1E293B)
val Slate700 = Color(0xFF334155)
val Slate600 = Color(0xFF475569)
val Slate500 = Color(0xFF64748B)
val Slate400 = Color(0xFF94A3B8)
val Slate200 = Color(0xFFE2E8F0)
val Slate100 = Color(0xFFF1F5F9)
val Slate50 = Color(0xFFF8FAFC)

val Emerald500 = Color(0xFF10B981)
val Emerald700 = Color(0xFF047857)
val Emerald100 = Color(0xFFD1FAE5)
val Emerald900 = Color(0xFF064E3B)

val Rose500 = Color(0xFFEF4444)
val Rose700 = Color(0xFFB91C1C)
val Rose100 = Color(0xFFFFE4E6)
val Rose900 = Color(0xFF881337)

val Amber500 = Color(0xFFF59E0B)
val Amber700 = Color(0xFFB45309)
val Amber100 = Color(0xFFFEF3C7)
val Amber900 = Color(0xFF78350F)

val Blue500 = Color(0xFF3B82F6)
val Blue700 = Color(0xFF1D4ED8)
val Blue100 = Color(0xFFDBEAFE)
val Blue900 = Color(0xFF1E3A8A)

val ShopHeaderStart = Color(0xFF03132B)
val ShopHeaderEnd = Color(0xFF0066CC)
val ShopAccentPrimary = Color(0xFF0077E6)
val ShopAccentSecondary = Color(0xFF00B894)
/**
 * An alpha of 0x3D is 61 of 255, about 24% opacity, so this accent blue shows only faintly over
 * what lies beneath.
 */
val ShopAccentGlow = Color(0x3D0077E6)

val AgentHeaderStart = Color(0xFF03221D)
val AgentHeaderEnd = Color(0xFF0D9488)
val AgentAccentPrimary = Color(0xFF047857)
val AgentAccentSecondary = Color(0xFF10B981)
val AgentAccentGlow = Color(0x400D9488)

/**
 * 0xF5 alpha is about 96% and 0xF0 about 94%, so a little of the content behind shows through.
 */
val MonolithBgLight = Color(0xF5FFFFFF)
val MonolithBgDark = Color(0xF00F172A)

val TelemetryBorder = Color(0xFFE2E8F0)
val TelemetryBg = Color(0xFFF6F8FB)
val TelemetryLabel = Color(0xFF64748B)

val LoginBackdrop = Color(0xFFF2F4F8)
val LoginBackdropMint = Color(0x2200B894)

val RoleTrackBg = Color(0xFFEDF1F7)
val RoleTrackBorder = Color(0x100B1526)
val RoleTabInactive = Color(0xFF5B6B82)

val CardShadowSpot = Color(0x3003132B)
val CardShadowAmbient = Color(0x1803132B)
val TabShadowSpot = Color(0x240B1526)

val ShopNodeText = Color(0xFFBAE6FD)
val AgentNodeText = Color(0xFFA7F3D0)
val LiveDotGreen = Color(0xFF00B894)

val SlateBorderLight = Color(0xFFF1F5F9)
val DirectHelplineBg = Color(0xFFF8FAFC)
val DirectHelplineBorder = Color(0xFFE2E8F0)

/**
 * Same literal as Slate900 but a separate constant, so editing one leaves the other unchanged;
 * Teal600, AgentHeaderEnd and EmeraldGradientMiddle likewise share 0xFF0D9488.
 */
val DarkCanvasBg = Color(0xFF0F172A)
val DarkCardSurface = Color(0xFF1E293B)
val DarkCardSurfaceTranslucent = Color(0xB81E293B)
/**
 * White at 0x26 alpha, about 15%, lightens whatever dark surface it sits on; the subtle variant's
 * 0x14 is about 8%.
 */
val DarkCardBorder = Color(0x26FFFFFF)
val DarkCardBorderSubtle = Color(0x14FFFFFF)

val EmeraldGradientStart = Color(0xFF059669)
val EmeraldGradientMiddle = Color(0xFF0D9488)
val EmeraldGradientEnd = Color(0xFF047857)

val RoseBgSubtle = Color(0x1EF43F5E)
val RoseBorderSubtle = Color(0x4DF43F5E)
val RoseText = Color(0xFFFB7185)

val EmeraldBgSubtle = Color(0x1E10B981)
val EmeraldBorderSubtle = Color(0x4D10B981)
val EmeraldText = Color(0xFF34D399)

val Indigo50 = Color(0xFFEEF2FF)
val Indigo100 = Color(0xFFE0E7FF)
val Indigo200 = Color(0xFFC7D2FE)
val Indigo400 = Color(0xFF818CF8)
val Indigo500 = Color(0xFF6366F1)
val Indigo600 = Color(0xFF4F46E5)
val Indigo700 = Color(0xFF4338CA)
val Violet600 = Color(0xFF7C3AED)
val Sky400 = Color(0xFF38BDF8)
val Sky500 = Color(0xFF0EA5E9)
val Lime400 = Color(0xFFA3E635)
val Orange400 = Color(0xFFFB923C)
val Purple400 = Color(0xFFC084FC)
val Purple500 = Color(0xFFA855F7)
val Pink600 = Color(0xFFDB2777)
val Emerald400 = Color(0xFF34D399)
val Teal400 = Color(0xFF2DD4BF)
val Teal600 = Color(0xFF0D9488)
val Rose400 = Color(0xFFFB7185)
val Rose600 = Color(0xFFE11D48)
val Amber400 = Color(0xFFFBBF24)
val Slate300 = Color(0xFFCBD5E1)

val DeckTileBg = Color(0xBF1E293B)
val DeckTileBorder = Color(0xB3334155)
val DeckLockActiveBg = Color(0x664C0519)
val DeckLockActiveBorder = Color(0x99F43F5E)
val DeckUnlockActiveBg = Color(0x4D022C22)
val DeckUnlockActiveBorder = Color(0x6610B981)
val DeckRepairActiveBg = Color(0x66451A03)
val DeckRepairActiveBorder = Color(0x99F59E0B)

/**
 * These aliases follow the constants above, so changing Blue500, Rose500, DarkCardBorder or
 * DarkCardSurface changes them too; top-level properties initialize in declaration order, so their
 * targets must stay declared earlier in this file.
 */
val Blue = Blue500
val Red = Rose500
val White = Color(0xFFFFFFFF)
val BorderColor = DarkCardBorder
val Card_bg = DarkCardSurface
