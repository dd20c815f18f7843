/*
 * Acts as a no-argument callback that copies one Customer record into Compose MutableState holders
 * the caller owns, then resets the customer search. It keeps no state of its own beyond those
 * references, so each call overwrites the same holders with this customer's values. Several fields
 * fall back to a second customer property or to a fixed default when the first is blank, so a
 * fresh pick never leaves them empty. The writes run in source order, and the search query and
 * dropdown flag are cleared last.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.Customer

/** Copies the selected customer's details into the enrollment form fields and closes the customer search. */
private class CustomerFormFiller(
    private val customer: Customer,
    private val selectedCustomerId: MutableState<String>,
    private val memberNoStr: MutableState<String>,
    private val ledgerRegNo: MutableState<String>,
    private val fullName: MutableState<String>,
    private val fatherSpouseName: MutableState<String>,
    private val mobile: MutableState<String>,
    private val altMobile: MutableState<String>,
    private val dob: MutableState<String>,
    private val nid: MutableState<String>,
    private val idServiceNo: MutableState<String>,
    private val designation: MutableState<String>,
    private val gender: MutableState<String>,
    private val presentVillage: MutableState<String>,
    private val presentPostOffice: MutableState<String>,
    private val presentThana: MutableState<String>,
    private val presentDistrict: MutableState<String>,
    private val streetAddress: MutableState<String>,
    private val permanentVillage: MutableState<String>,
    private val permanentPostOffice: MutableState<String>,
    private val permanentThana: MutableState<String>,
    private val permanentDistrict: MutableState<String>,
    private val permanentAddress: MutableState<String>,
    private val sameAsResidential: MutableState<Boolean>,
    private val profession: MutableState<String>,
    private val institutionName: MutableState<String>,
    private val institutionType: MutableState<String>,
    private val workDesignation: MutableState<String>,
    private val institutionBranch: MutableState<String>,
    private val institutionAddress: MutableState<String>,
    private val monthlyIncomeStr: MutableState<String>,
    private val bankName: MutableState<String>,
    private val chequeNo: MutableState<String>,
    private val familyContactName: MutableState<String>,
    private val familyContactRelation: MutableState<String>,
    private val familyContactMobile: MutableState<String>,
    private val guarantor1Name: MutableState<String>,
    private val guarantorFatherSpouse: MutableState<String>,
    private val guarantor1Mobile: MutableState<String>,
    private val guarantor1Relation: MutableState<String>,
    private val guarantorProfession: MutableState<String>,
    private val guarantorInstitution: MutableState<String>,
    private val guarantorIdCardNo: MutableState<String>,
    private val guarantor1Address: MutableState<String>,
    private val customerSearchQuery: MutableState<String>,
    private val showCustomerDropdown: MutableState<Boolean>
) : () -> Unit {
    // Overwrites every form field with this customer's data.
    override fun invoke() {
        // Storing the id beside the copied fields keeps the selection and the form contents tied
        // to the same record.
        selectedCustomerId.value = customer.id
        // A member number of zero or below clears the field, so no earlier pick's number stays.
        memberNoStr.value = customer.memberNo.takeIf { it > 0 }?.toString() ?: ""
        // The shop ledger number wins; ledgerRegNo is used only when shopLedgerNo is empty or
        // whitespace, e.g. shopLedgerNo "  " with ledgerRegNo "L-12" gives "L-12".
        ledgerRegNo.value = customer.shopLedgerNo.ifBlank { customer.ledgerRegNo }
        fullName.value = customer.name
        fatherSpouseName.value = customer.fatherSpouseName
        mobile.value = customer.phone
        altMobile.value = customer.altMobile
        dob.value = customer.dob
        nid.value = customer.nid
        idServiceNo.value = customer.idServiceNo
        designation.value = customer.designation
        // A blank gender falls back to "Male", so the gender field always holds a value after a
        // pick.
        gender.value = customer.gender.ifBlank { "Male" }
        presentVillage.value = customer.presentVillage
        presentPostOffice.value = customer.presentPostOffice
        presentThana.value = customer.presentThana
        presentDistrict.value = customer.presentDistrict
        // The street address field takes the customer's general address property, not a
        // present-address sub-field.
        streetAddress.value = customer.address
        permanentVillage.value = customer.permanentVillage
        permanentPostOffice.value = customer.permanentPostOffice
        permanentThana.value = customer.permanentThana
        permanentDistrict.value = customer.permanentDistrict
        permanentAddress.value = customer.permanentAddress
        // Only the flag is copied here; the permanent fields above are still filled from the
        // customer whether the flag is true or false.
        sameAsResidential.value = customer.samePermanentAddress
        // A blank profession falls back to a fixed bilingual label, so the profession field is
        // never left empty.
        profession.value = customer.profession.ifBlank {
            "\u09ac\u09cd\u09af\u09ac\u09b8\u09be\u09af\u09bc\u09c0 (Business)"
        }
        institutionName.value = customer.institutionName
        institutionType.value = customer.institutionType
        workDesignation.value = customer.workDesignation
        institutionBranch.value = customer.institutionBranch
        institutionAddress.value = customer.institutionAddress
        // Income above zero is cut to whole units toward zero, e.g. 25999.75 becomes "25999",
        // while zero or below clears the field. Values beyond Int.MAX_VALUE saturate at 2147483647
        // under Kotlin's toInt.
        monthlyIncomeStr.value = if (customer.monthlyIncome > 0.0) {
            customer.monthlyIncome.toInt().toString()
        } else {
            ""
        }
        bankName.value = customer.bankName
        chequeNo.value = customer.chequeNo
        familyContactName.value = customer.familyContactName
        // A blank family relation falls back to a fixed bilingual spouse label, matching the
        // profession default above.
        familyContactRelation.value = customer.familyContactRelation.ifBlank {
            "\u09b8\u09cd\u09a4\u09cd\u09b0\u09c0 / \u09b8\u09cd\u09ac\u09be\u09ae\u09c0 (Spouse)"
        }
        familyContactMobile.value = customer.familyContactMobile
        guarantor1Name.value = customer.guarantorName
        guarantorFatherSpouse.value = customer.guarantorFatherSpouse
        guarantor1Mobile.value = customer.guarantorPhone
        guarantor1Relation.value = customer.guarantorRelation
        guarantorProfession.value = customer.guarantorProfession
        guarantorInstitution.value = customer.guarantorInstitution
        // The guarantor's ID card number is preferred; when it is blank, the guarantor NID fills
        // the same field instead.
        guarantorIdCardNo.value = customer.guarantorIdCardNo.ifBlank {
            customer.guarantorNid
        }
        guarantor1Address.value = customer.guarantorAddress
        // These two writes follow every form field, so the search closes only after the form
        // already shows the new customer.
        customerSearchQuery.value = ""
        showCustomerDropdown.value = false
    }
}
