/*
 * Holds a shop's support ticket, with its status, priority and replies.
 */
package com.jalvemex.staff.model

/**
 * Every field has a default, which allows a no-argument constructor.
 */
data class SupportTicket(
    val id: String = "", val shopId: String = "", val shopName: String = "",
    val subject: String = "", val message: String = "",
    val status: String = "open",
    val priority: String = "normal",
    val createdAt: Long = System.currentTimeMillis(),
    val replies: List<TicketReply> = emptyList()
)
