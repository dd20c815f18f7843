package com.jalvemex.staff.model

// ─── SLOT REQUEST ─────────────────────────────────────────────────────────────
data class SlotRequest(
    val id: String = "", val shopId: String = "", val shopName: String = "", val agentId: String = "",
    val quantity: Int = 0, val amountTaka: Double = 0.0, val method: String = "bkash",
    val reference: String = "",
    val status: String = "pending",
    val rejectionReason: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val requestedBy: String? = null
)
