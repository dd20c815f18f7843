package com.jalvemex.staff.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Spacing and dimension values used across the app.
 * 
 * All values are in density-independent pixels (dp).
 */
object AppSpacing {
    
    // Core spacing unit (4dp base, multiply for consistency)
    
    val xxs = 2.dp  // Extra extra small
    val xs = 4.dp   // Extra small
    @get:JvmName("getXsAlias") val Xs = xs
    /**
     * Each step is a multiple of the 4dp base: sm = 2×, md = 3×, lg = 4×, xl = 6×.
     */
    val sm = 8.dp   // Small
    @get:JvmName("getSmAlias") val Sm = sm
    val small = sm
    val md = 12.dp  // Medium
    /**
     * Same 16dp as screenPadding and cardPadding, but those are separate values, so changing lg
     * does not move them.
     */
    val lg = 16.dp  // Large
    val xl = 24.dp  // Extra large
    
    // Specific component spacing
    
    /** Screen padding */
    val screenPadding = 16.dp
    
    /** Card internal padding */
    val cardPadding = 16.dp
    
    /** Card corner radius */
    val cardRadius = 12.dp
    
    /** Button corner radius */
    val buttonRadius = 10.dp
    
    /** Chip corner radius */
    val chipRadius = 8.dp
    
    /** Minimum touch target size (accessibility) */
    val minTouchTarget = 48.dp
    
    /** Icon size small */
    val iconSizeSmall = 20.dp
    
    /** Icon size default */
    val iconSize = 24.dp
    
    /** Card elevation */
    val cardElevation = 2.dp
}
