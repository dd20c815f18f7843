/*
 * Repair-mode state, inactive by default, with null start and expiry times until they are set.
 */
package com.jalvemex.staff.model

data class RepairMode(
    val isActive: Boolean = false,
    val reason: String = "",
    val durationHours: Int = 48,
    val initiatedAt: Long? = null,
    val expiresAt: Long? = null,
    val isExpiredNotReenrolled: Boolean = false
)
