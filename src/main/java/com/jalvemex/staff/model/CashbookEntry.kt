/*
 * One cashbook amount with its type, category and recorder; type defaults to "in" and timestamp to
 * construction time.
 */
package com.jalvemex.staff.model

data class CashbookEntry(
    val id: String = "",
    val type: String = "in",
    val amount: Double = 0.0,
    val category: String = "",
    val description: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val recordedBy: String = "",
)
