/*
 * Holds one shop's record: identity and contact details, slot counts, status, contract defaults,
 * which e-signature slots are on, the last member number and an optional payment configuration.
 * Every property has a default, so Shop() builds a complete empty record.
 */
package com.jalvemex.staff.model

/**
 * As a data class, equals and copy cover every property, including the approvalSignatures map and
 * paymentConfig, so changing one field means building a new instance with copy.
 */
data class Shop(
    val id: String = "",
    val name: String = "",
    val ownerName: String = "",
    val phone: String = "",
    val address: String = "",
    val availableSlots: Int = 0,
    val usedSlots: Int = 0,
    val status: String = "active",
    val createdByAgentId: String? = null,
    val autoLockEnabled: Boolean = true,
    val logoUrl: String? = null,
    // ── Contract / profile fields ────────────────────────────────────────
    val phoneSecondary: String? = null,
    val tradeLicenseNo: String? = null,
    val addressVillage: String? = null,
    val addressPostOffice: String? = null,
    val addressThana: String? = null,
    val addressDistrict: String? = null,
    val addressLine: String? = null,
    val defaultPaymentPlace: String? = null,
    val defaultContractLanguage: String = "bn",
    val defaultLateFeeRate: Double = 10.0,
    val defaultSurchargeMonths: Int = 12,
    val defaultSurchargeAmount: Double = 5000.0,
    /** Which e-signature slots are active by default for this shop. */
    val approvalSignatures: Map<String, Boolean> = mapOf(
        "branchManager" to true,
        "approvedBy" to true,
    ),
    /** Last member number assigned for this shop. */
    val lastMemberNo: Int = 0,
    // ── Payment configuration ───────────────────────────────────────────
    val paymentConfig: PaymentConfig? = null,
)
