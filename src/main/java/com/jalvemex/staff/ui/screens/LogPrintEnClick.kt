/*
 * Returns a deferred callback logging an "en" print; memberNo becomes text, and a null handler
 * does nothing.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device

internal fun LogPrintEnClick(
    onLogPrint: ((String, String, String, String, Boolean) -> Unit)?,
    customer: Customer,
    dev: Device
): () -> Unit = {
    onLogPrint?.invoke(customer.id, dev.id, "${customer.memberNo}", "en", false)
}
