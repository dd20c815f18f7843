/*
 * One audited action; the timestamp defaults to construction time in epoch milliseconds.
 */
package com.jalvemex.staff.model

data class AuditLog(
    val id: String = "",
    val action: String = "",
    val performedBy: String = "",
    val details: String = "",
    val timestamp: Long = System.currentTimeMillis(),
)
