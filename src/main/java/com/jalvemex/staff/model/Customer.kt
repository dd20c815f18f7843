/*
 * Holds one customer's record for a shop as an immutable value: identity and personal details,
 * present and permanent addresses, employment and income, a family contact, up to two guarantors,
 * optional image links, witnesses and edit history. Every property has a default, so Kotlin also
 * generates a no-argument constructor, and changes are made by creating new copies.
 */
package com.jalvemex.staff.model

/**
 * Missing text fields default to an empty string, while the image links default to null, so null
 * is how an absent image is shown. The createdAt default is read from the clock each time the
 * constructor runs, and copy() keeps the existing value. As a data class, equality compares every
 * constructor property, including createdAt and editHistory. So Customer() made at 1000 ms and
 * Customer() made at 1001 ms are not equal.
 */
data class Customer(
    val id: String = "",
    val shopId: String = "",
    val memberNo: Int = 0,
    val formDate: String = "",

    // Personal
    val name: String = "",
    val phone: String = "",
    val altMobile: String = "",
    val email: String = "",
    val nameLowercase: String = "",
    val phoneLowercase: String = "",
    val nid: String = "",
    val idServiceNo: String = "",
    val designation: String = "",
    val workDesignation: String = "",
    val dob: String = "",
    val gender: String = "",
    val occupation: String = "",
    val profession: String = "",
    val fatherSpouseName: String = "",
    val shopLedgerNo: String = "",
    val ledgerRegNo: String = "",

    // Address (present)
    val address: String = "",
    val presentVillage: String = "",
    val presentPostOffice: String = "",
    val presentThana: String = "",
    val presentDistrict: String = "",
    val city: String = "",
    val province: String = "",
    val postalCode: String = "",

    // Permanent address
    val permanentAddress: String = "",
    val permanentVillage: String = "",
    val permanentPostOffice: String = "",
    val permanentThana: String = "",
    val permanentDistrict: String = "",
    val samePermanentAddress: Boolean = true,

    // Employment
    val institutionName: String = "",
    val institutionType: String = "",
    val institutionAddress: String = "",
    val institutionBranch: String = "",
    val monthlyIncome: Double = 0.0,
    val incomeSource: String = "",
    val bankName: String = "",
    val chequeNo: String = "",

    // Family contact
    val familyContactName: String = "",
    val familyContactRelation: String = "",
    val familyContactMobile: String = "",

    // Guarantors
    val guarantorName: String = "",
    val guarantorFatherSpouse: String = "",
    val guarantorPhone: String = "",
    val guarantorRelation: String = "",
    val guarantorNid: String = "",
    val guarantorIdCardNo: String = "",
    val guarantorProfession: String = "",
    val guarantorInstitution: String = "",
    val guarantorDesignation: String = "",
    val guarantorAddress: String = "",
    val guarantor2Name: String = "",
    val guarantor2Phone: String = "",

    // Images
    val photoUrl: String? = null,
    val signatureUrl: String? = null,
    val guarantorSignatureUrl: String? = null,
    val guarantorPhotoUrl: String? = null,
    val nidFrontUrl: String? = null,
    val nidBackUrl: String? = null,

    val notes: String = "",
    val status: String = "active",
    val hasActivePlan: Boolean = false,
    val contractLanguage: String = "bn",  // preferred contract language code
    val paymentPlace: String = "",

    // Witness list
    val witnesses: List<Witness> = emptyList(),

    // Edit history entries
    val editHistory: List<Map<String, Any>> = emptyList(),

    val createdAt: Long = System.currentTimeMillis()
)
