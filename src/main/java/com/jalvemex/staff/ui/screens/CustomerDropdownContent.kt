/*
 * Renders the customer search results as dropdown menu items and copies a chosen customer into the
 * enrollment form. Each item's label is built from the record's status, name, member number and
 * book code. Clicking an item writes the record's fields into form state that the caller owns and
 * passes in as MutableState holders, so the form recomposes with the new values. The click then
 * clears the search query and hides the dropdown. The caller supplies an already filtered list,
 * and this function keeps no state of its own.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Lists up to eight matching customers; picking one fills the enrollment form from that record.
@Composable
internal fun ColumnScope.CustomerDropdownContent(
    filtered: List<UnifiedCustomerEntry>,
    selectedCustomerId: MutableState<String>,
    memberNoStr: MutableState<String>,
    ledgerRegNo: MutableState<String>,
    fullName: MutableState<String>,
    fatherSpouseName: MutableState<String>,
    mobile: MutableState<String>,
    altMobile: MutableState<String>,
    dob: MutableState<String>,
    nid: MutableState<String>,
    idServiceNo: MutableState<String>,
    designation: MutableState<String>,
    gender: MutableState<String>,
    presentVillage: MutableState<String>,
    presentPostOffice: MutableState<String>,
    presentThana: MutableState<String>,
    presentDistrict: MutableState<String>,
    streetAddress: MutableState<String>,
    permanentVillage: MutableState<String>,
    permanentPostOffice: MutableState<String>,
    permanentThana: MutableState<String>,
    permanentDistrict: MutableState<String>,
    permanentAddress: MutableState<String>,
    sameAsResidential: MutableState<Boolean>,
    profession: MutableState<String>,
    institutionName: MutableState<String>,
    institutionType: MutableState<String>,
    workDesignation: MutableState<String>,
    institutionBranch: MutableState<String>,
    institutionAddress: MutableState<String>,
    monthlyIncomeStr: MutableState<String>,
    bankName: MutableState<String>,
    chequeNo: MutableState<String>,
    familyContactName: MutableState<String>,
    familyContactRelation: MutableState<String>,
    familyContactMobile: MutableState<String>,
    guarantor1Name: MutableState<String>,
    guarantorFatherSpouse: MutableState<String>,
    guarantor1Mobile: MutableState<String>,
    guarantor1Relation: MutableState<String>,
    guarantorProfession: MutableState<String>,
    guarantorInstitution: MutableState<String>,
    guarantorIdCardNo: MutableState<String>,
    guarantor1Address: MutableState<String>,
    customerSearchQuery: MutableState<String>,
    showCustomerDropdown: MutableState<Boolean>,
) {
    // Entries after the eighth are never shown, and an empty list renders no items. Each
    // iteration's click lambda captures that iteration's own entry, so every item fills the form
    // from its own record.
    for (entry in filtered.take(8)) {
        val c = entry.customer
        // Only the isPrevious flag sets the status tag. Every entry without that flag is labelled
        // "[Active]".
        val prefix = if (entry.isPrevious) "[Previous]" else "[Active]"
        // Shop ledger number takes precedence; the ledger registration number is the fallback.
        val code = c.shopLedgerNo.takeIf { it.isNotBlank() } ?: c.ledgerRegNo
        // The book suffix is dropped only when both ledger fields are blank. For example, a
        // shopLedgerNo of "A12" gives " • Book: A12", while two blank fields give "".
        val codeText = if (code.isNotBlank()) " • Book: $code" else ""
        // A member number of zero or below is left out of the label. For example, member 15 with
        // book A12 shows "[Active] Name #15 • Book: A12".
        val memberNoText = if (c.memberNo > 0) " #${c.memberNo}" else ""
        // The click overwrites every listed form field, so any earlier edits are lost. memberNoStr
        // gets the raw number, so 0 becomes "0". sameAsResidential compares only village and post
        // office, not thana or district. A monthly income of 15250.75 is truncated to "15250", and
        // 0.0 leaves the field empty. A blank family contact relation becomes "Other". Clearing
        // the query and hiding the dropdown come last, so the menu closes only after the form is
        // filled.
        DropdownMenuItem(
            text = {
                Text("$prefix ${c.name}$memberNoText$codeText")
            },
            onClick = {
                selectedCustomerId.value = c.id
                memberNoStr.value = c.memberNo.toString()
                ledgerRegNo.value = c.ledgerRegNo
                fullName.value = c.name
                fatherSpouseName.value = c.fatherSpouseName
                mobile.value = c.phone
                altMobile.value = c.altMobile
                dob.value = c.dob
                nid.value = c.nid
                idServiceNo.value = c.idServiceNo
                designation.value = c.designation
                gender.value = c.gender
                presentVillage.value = c.presentVillage
                presentPostOffice.value = c.presentPostOffice
                presentThana.value = c.presentThana
                presentDistrict.value = c.presentDistrict
                streetAddress.value = c.address
                permanentVillage.value = c.permanentVillage
                permanentPostOffice.value = c.permanentPostOffice
                permanentThana.value = c.permanentThana
                permanentDistrict.value = c.permanentDistrict
                permanentAddress.value = c.permanentAddress
                sameAsResidential.value = (c.presentVillage == c.permanentVillage &&
                    c.presentPostOffice == c.permanentPostOffice)
                profession.value = c.profession
                institutionName.value = c.institutionName
                institutionType.value = c.institutionType
                workDesignation.value = c.workDesignation
                institutionBranch.value = c.institutionBranch
                institutionAddress.value = c.institutionAddress
                monthlyIncomeStr.value = if (c.monthlyIncome > 0.0) c.monthlyIncome.toInt().toString() else ""
                bankName.value = c.bankName
                chequeNo.value = c.chequeNo
                familyContactName.value = c.familyContactName
                familyContactRelation.value = c.familyContactRelation.ifBlank { "Other" }
                familyContactMobile.value = c.familyContactMobile
                guarantor1Name.value = c.guarantorName
                guarantorFatherSpouse.value = c.guarantorFatherSpouse
                guarantor1Mobile.value = c.guarantorPhone
                guarantor1Relation.value = c.guarantorRelation
                guarantorProfession.value = c.guarantorProfession
                guarantorInstitution.value = c.guarantorInstitution
                guarantorIdCardNo.value = c.guarantorIdCardNo
                guarantor1Address.value = c.guarantorAddress
                customerSearchQuery.value = ""
                showCustomerDropdown.value = false
            },
        )
    }
}
