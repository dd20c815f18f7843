/*
 * Gathers the edit form's eight text states into one update map and passes it to the save
 * callback. Values are read and trimmed only when invoked, so the latest edits are included.
 */
package com.jalvemex.staff.ui.screens

/**
 * The ledger number goes out under both ledger keys with the same value.
 */
internal class EditCustomerSaveAction(
    private val onSave: (Map<String, Any?>) -> Unit,
    private val fullName: androidx.compose.runtime.MutableState<String>,
    private val shopLedgerNo: androidx.compose.runtime.MutableState<String>,
    private val mobile: androidx.compose.runtime.MutableState<String>,
    private val nid: androidx.compose.runtime.MutableState<String>,
    private val address: androidx.compose.runtime.MutableState<String>,
    private val guarantorName: androidx.compose.runtime.MutableState<String>,
    private val guarantorPhone: androidx.compose.runtime.MutableState<String>,
    private val notes: androidx.compose.runtime.MutableState<String>,
) : () -> Unit {
    /**
     * Builds a new map on each call, and each value is a non-null trimmed string. Some keys differ
     * from the state names: fullName goes out as name and mobile as phone. For example, a mobile
     * entered as " 0171 " is sent as phone "0171".
     */
    override fun invoke() = onSave(
        mapOf<String, Any?>(
            "name" to fullName.value.trim(),
            "shopLedgerNo" to shopLedgerNo.value.trim(),
            "ledgerRegNo" to shopLedgerNo.value.trim(),
            "phone" to mobile.value.trim(),
            "nid" to nid.value.trim(),
            "address" to address.value.trim(),
            "guarantorName" to guarantorName.value.trim(),
            "guarantorPhone" to guarantorPhone.value.trim(),
            "notes" to notes.value.trim(),
        )
    )
}
