/*
 * Immutable payment-provider settings; every field has a default, so a no-argument instance reads
 * as provider "None" and inactive.
 */
package com.jalvemex.staff.model

data class PaymentConfig(
    val provider: String = "None",
    val merchantName: String = "",
    val merchantId: String = "",
    val secretKey: String = "",
    val signatureKey: String = "",
    val terminalId: String = "",
    val isActive: Boolean = false
)
