/*
 * Holds every value of a multi-step enrollment draft as one immutable object: the customer,
 * addresses, profession, payment, emergency contact, device, loan terms, guarantors, witnesses and
 * contract options, plus a step counter and a save time. As a data class it gets value-based
 * equality and copy(), so an edit makes a new instance rather than changing this one. Money
 * amounts, rates and dates are kept as strings, so parsing and checking are left to the caller;
 * only tenure and currentStep are integers.
 */
package com.jalvemex.staff.util

/**
 * Every parameter has a default, so a bare constructor call gives a blank draft with presets such
 * as mobile "+880", gender "Male", tenure 6, "Monthly" frequency and lateFeeRate "10.0". The
 * savedTimestamp default is evaluated on each such call. copy() instead reuses the current value
 * unless one is passed, so draft.copy(model = "A1") keeps the earlier timestamp. Equality compares
 * accessories by list contents, so two drafts with the same items in the same order are equal.
 */
data class EnrollmentDraftState(
    val currentStep: Int = 1,

    // Section 1
    val memberNo: String = "",
    val formDate: String = "",
    val customerName: String = "",
    val mobile: String = "+880",
    val altMobile: String = "",
    val fatherSpouseName: String = "",
    val dob: String = "",
    val nid: String = "",
    val idServiceNo: String = "",
    val designation: String = "",
    val gender: String = "Male",

    // Occupation & Address
    val occupation: String = "",
    val ledgerRegNo: String = "", // ল্যাজার / রেজি: নং
    val residentialAddress: String = "",
    val presentVillage: String = "",
    val presentPostOffice: String = "",
    val presentThana: String = "",
    val presentDistrict: String = "",
    val permanentAddress: String = "",
    val permanentVillage: String = "",
    val permanentPostOffice: String = "",
    val permanentThana: String = "",
    val permanentDistrict: String = "",
    val sameAddress: Boolean = true,

    // Profession Details
    val profession: String = "",
    val institutionName: String = "",
    val institutionType: String = "",
    val workDesignation: String = "",
    val institutionAddress: String = "",
    val institutionBranch: String = "",
    val monthlyIncome: String = "",
    val incomeSource: String = "",
    
    // Payment Details
    val bankName: String = "",
    val chequeNo: String = "",
    
    // Emergency Contact
    val familyContactName: String = "",
    val familyContactRelation: String = "",
    val familyContactMobile: String = "",

    // Section 2: Device & Condition
    val brand: String = "",
    val customBrand: String = "",
    val model: String = "",
    val color: String = "",
    val storage: String = "",
    val imei1: String = "",
    val imei2: String = "",
    val lockerId: String = "",
    val condition: String = "Brand New / Sealed",
    val accessories: List<String> = emptyList(),

    // Section 3: Loan Calculation
    val cashPrice: String = "",
    val totalContractPrice: String = "",
    val downPayment: String = "",
    val payableBalance: String = "",
    val tenure: Int = 6,
    val frequency: String = "Monthly",
    val installmentAmount: String = "",
    val firstDueDate: String = "",
    val paymentPlace: String = "",
    val lateFeeRate: String = "10.0",
    val surchargeMonths: String = "12",
    val surchargeAmount: String = "5000",
    val paymentMethod: String = "Cash",
    val paymentReference: String = "",

    // Section 4: Guarantor
    val guarantorName: String = "",
    val guarantorFatherSpouse: String = "",
    val guarantorMobile: String = "",
    val guarantorRelation: String = "Relative", //জামিনদারের সাথে সম্পর্ক
    val guarantorAddress: String = "",
    val guarantorProfession: String = "",
    val guarantorInstitution: String = "",
    val guarantorDesignation: String = "",
    val guarantorIdCardNo: String = "",

    val guarantor2Name: String = "",
    val guarantor2Mobile: String = "",

    // Witnesses (স্বাক্ষী)
    val witness1Name: String = "",
    val witness1Mobile: String = "",
    val witness2Name: String = "",
    val witness2Mobile: String = "",

    // Section 5: Terms & Contract
    val contractNotes: String = "",
    val contractLanguage: String = "bn",
    val consentChecked: Boolean = false,

    val savedTimestamp: Long = System.currentTimeMillis()
)
