/*
 * A reply's sender, text and role, stamped in epoch milliseconds when created unless given.
 */
package com.jalvemex.staff.model

data class TicketReply(
    val sender: String = "", val message: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val role: String = "shopAdmin",
    val senderEmail: String = ""
)
