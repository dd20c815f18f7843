/*
 * Shows a search field for existing customers and, under it, a dropdown of matching entries. The
 * entries come from buildUnifiedCustomers applied to the shop's customers and devices, and the
 * result is cached between recompositions. Typing goes through a remembered CustomerSearchChange
 * handler that receives the query and the dropdown flag. While the flag is true, the trimmed query
 * filters the entries. Every form-field state handle, plus the query and flag, is passed unchanged
 * to CustomerDropdownContent, so the caller's form state is shared with the dropdown.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.viewmodel.ShopUiState

/**
 * Every MutableState is created and owned by the caller, so any writes made from the dropdown show
 * up directly in the caller's form. This class itself only reads the query and the dropdown flag.
 */
internal class CustomerSearchItemContent(
    private val uiState: ShopUiState,
    private val customerSearchQuery: MutableState<String>,
    private val showCustomerDropdown: MutableState<Boolean>,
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
) {
    // Called as an item inside a lazy list, and it reads uiState again on each recomposition.
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val allCustomers = uiState.customers
        // remember compares the customers and devices keys with the previous ones. The unified
        // list is rebuilt only when either key differs, not on every keystroke.
        val unified = remember(allCustomers, uiState.devices) {
            buildUnifiedCustomers(uiState.customers, uiState.devices)
        }
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The change handler is remembered without keys, so one instance, bound to the query
            // and flag states, lasts for the whole composition.
            AppTextField(
                value = customerSearchQuery.value,
                onValueChange = remember { CustomerSearchChange(customerSearchQuery, showCustomerDropdown) },
                label = "Search Existing Customer — Active or Previous (Name / Mobile / NID / Member / Book No.)",
                leadingIcon = Icons.Default.Search,
            )

            // Nothing is drawn below the field unless the flag is set and the unified list has at
            // least one entry.
            if (showCustomerDropdown.value && unified.isNotEmpty()) {
                // The query is trimmed, lowercased and has one leading "#" removed, so "  #1023 "
                // becomes "1023". An empty query matches every entry, because any string contains
                // "".
                val q = customerSearchQuery.value.trim().lowercase().removePrefix("#")
                // Match by name, phone, NID, member number or ledger number
                val filtered = unified.filter { e ->
                    val c = e.customer
                    // A member number of zero or less becomes "", so it can only match an empty
                    // query. For example, memberNo 1023 matches "102" through contains.
                    val memStr = if (c.memberNo > 0) c.memberNo.toString() else ""
                    // The shop ledger number is used unless it is blank, in which case ledgerRegNo
                    // is used instead. The value is lowercased to match the lowercased query.
                    val led    = c.shopLedgerNo.ifBlank { c.ledgerRegNo }.lowercase()
                    // Name, NID and ledger are compared in lowercase. The phone fields are
                    // compared exactly as stored.
                    c.name.lowercase().contains(q) ||
                            c.phone.contains(q) ||
                            c.altMobile.contains(q) ||
                            c.nid.lowercase().contains(q) ||
                            memStr == q ||
                            memStr.contains(q) ||
                            led.contains(q)
                }
                // If nothing matches, no menu is shown even though the flag stays true. The menu
                // comes back as soon as the query matches again.
                if (filtered.isNotEmpty()) {
                    // The menu is 90% of the parent's width. Its dismiss handler is remembered
                    // once and receives only the dropdown flag.
                    DropdownMenu(
                        expanded          = showCustomerDropdown.value,
                        onDismissRequest  = remember { CustomerDropdownDismiss(showCustomerDropdown) },
                        modifier          = Modifier.fillMaxWidth(0.9f),
                        content          = { CustomerDropdownContent(
                            filtered, selectedCustomerId, memberNoStr, ledgerRegNo, fullName, fatherSpouseName,
                            mobile, altMobile, dob, nid, idServiceNo, designation, gender, presentVillage,
                            presentPostOffice, presentThana, presentDistrict, streetAddress, permanentVillage,
                            permanentPostOffice, permanentThana, permanentDistrict, permanentAddress,
                            sameAsResidential, profession, institutionName, institutionType, workDesignation,
                            institutionBranch, institutionAddress, monthlyIncomeStr, bankName, chequeNo,
                            familyContactName, familyContactRelation, familyContactMobile, guarantor1Name,
                            guarantorFatherSpouse, guarantor1Mobile, guarantor1Relation, guarantorProfession,
                            guarantorInstitution, guarantorIdCardNo, guarantor1Address, customerSearchQuery,
                            showCustomerDropdown
                        ) }
                     )
                }
            }
        }
    }
}
