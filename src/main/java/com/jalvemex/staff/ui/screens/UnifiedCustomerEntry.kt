/*
 * Holds a customer with its devices and two status flags as one value.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device

data class UnifiedCustomerEntry(
    val customer: Customer,
    val devices: List<Device>,
    val isPrevious: Boolean,
    val isActive: Boolean
)
