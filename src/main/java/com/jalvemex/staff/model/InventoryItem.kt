/*
 * One inventory record for a shop, holding model details, two IMEI fields, a locker id, cost and
 * retail prices, and a status.
 */
package com.jalvemex.staff.model

/**
 * Every field has a default; status starts as "in_stock" and createdAt as construction time in
 * epoch milliseconds.
 */
data class InventoryItem(
    val id: String = "",
    val shopId: String = "",
    val brand: String = "",
    val model: String = "",
    val storage: String = "",
    val color: String = "",
    val imei1: String = "",
    val imei2: String = "",
    val lockerId: String = "",
    val costPrice: Double = 0.0,
    val retailPrice: Double = 0.0,
    val status: String = "in_stock",
    val createdAt: Long = System.currentTimeMillis(),
)
