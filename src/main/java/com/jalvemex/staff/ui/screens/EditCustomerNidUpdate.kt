/*
 * Keeps the raw nid as typed; saving trims it and sends it under nid.
 */
package com.jalvemex.staff.ui.screens

internal class EditCustomerNidUpdate(
    private val nid: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        nid.value = value
    }
}
