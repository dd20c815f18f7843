package com.jalvemex.staff.ui.theme

/**
 * Lower-case names some screens use for the Color.kt colours. They live in their own file because
 * on the JVM slate900 and Slate900 would get the same getter in one file class.
 */
val amber500 = Amber500
val rose100 = Rose100
val rose500 = Rose500
val rose700 = Rose700
val emerald100 = Emerald100
val emerald500 = Emerald500
val emerald700 = Emerald700
val emerald900 = Emerald900
val slate100 = Slate100
val slate200 = Slate200
val slate300 = Slate300
val slate500 = Slate500
val slate600 = Slate600
val slate700 = Slate700
val slate900 = Slate900
val indigo600 = Indigo600
val telemetryLabel = TelemetryLabel
val roleTabInactive = RoleTabInactive
val tabShadowSpot = TabShadowSpot
