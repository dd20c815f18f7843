/*
 * Immutable record of one payment for a device and customer; every field has a default.
 */
package com.jalvemex.staff.model

/**
 * The timestamp default is read from the clock at construction, and copy() keeps the existing
 * value unless it is overridden.
 */
data class PaymentRecord(
    val id: String = "",
    val deviceId: String = "",
    val customerName: String = "",
    val customerPhone: String = "",
    val amount: Double = 0.0,
    val method: String = "cash",
    val receiptNumber: String = "",
    val date: String = "",
    val recordedBy: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
