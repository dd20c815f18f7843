/*
 * Unit-tests the helpers behind the customer screens with no Android runtime.
 * buildUnifiedCustomers merges customer records with their devices, and getDaysOverdue counts days
 * past a due date. dev builds a device with a total of 5000, a default remaining amount of 1000,
 * status active and no customer link. Each case therefore sets only the fields it tests.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale

class CustomerRulesTest {
    private fun dev(id: String, customerId: String = "", phone: String = "", status: String = "active", remaining: Double = 1000.0) =
        Device(id = id, customerId = customerId, customerPhone = phone, status = status, totalAmount = 5000.0, remainingAmount = remaining)

    @Test
    fun devicesJoinTheirCustomerByIdThenPhoneAndOrphansGetOnePlaceholderPerPhone() {
        val customers = listOf(
            Customer(id = "c1", name = "Ana", phone = "017", memberNo = 0),
            Customer(id = "c2", name = "Gone", phone = "018", status = "deleted"),
        )
        val devices = listOf(
            dev("d1", customerId = "c1"),
            dev("d2", phone = "017").copy(memberNo = 12),
            dev("d3", customerId = "c2"),
            dev("d4", phone = "018"),
            dev("d5", customerId = "x9", phone = "019").copy(customerName = "Walk-in", paymentPlace = "Counter"),
            dev("d6", phone = "019"),
        )
        val entries = buildUnifiedCustomers(customers, devices)

        // The deleted c2 gets no entry, and its devices d3 and d4 join nothing. d2 joins c1 by
        // phone. d5 and d6 share phone 019 with no known customer, so a single placeholder takes
        // both; it is keyed by d5's customerId x9 and named after d5.
        assertEquals(listOf("c1", "x9"), entries.map { it.customer.id })
        assertEquals(listOf("d1", "d2"), entries[0].devices.map { it.id })
        // The customer's memberNo of 0 is filled in from its device's 12.
        assertEquals(12, entries[0].customer.memberNo)
        assertEquals(listOf("d5", "d6"), entries[1].devices.map { it.id })
        assertEquals(listOf("Walk-in", "019", "Counter"), entries[1].customer.let { listOf(it.name, it.phone, it.paymentPlace) })
    }

    @Test
    fun aCustomerIsPreviousOnceEveryDeviceIsSettledAndActiveWhileOneIsNot() {
        val customers = listOf(Customer(id = "a"), Customer(id = "b"), Customer(id = "c"), Customer(id = "d"))
        val devices = listOf(
            dev("1", "a", status = "released"), dev("2", "a", status = "completed"),
            dev("3", "b", status = "released"), dev("4", "b", status = "overdue"),
            dev("5", "c", remaining = 0.0),
        )
        val entries = buildUnifiedCustomers(customers, devices).associateBy { it.customer.id }

        // a has only released and completed devices, so it is previous. One overdue device keeps b
        // active. c's only device has 0 remaining, so it counts as settled and c is previous. d
        // has no devices and is therefore previous and not active.
        assertEquals(listOf(true, false, true, true), listOf("a", "b", "c", "d").map { entries[it]!!.isPrevious })
        assertEquals(listOf(false, true, false, false), listOf("a", "b", "c", "d").map { entries[it]!!.isActive })
    }

    @Test
    fun daysOverdueCountWholeDaysAndNeverGoNegative() {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // now is 15:00 on the reference day. A due date that same day gives 0 rather than 1, so
        // partial days are dropped. Later due dates give 0 instead of a negative count, and empty
        // or unparsable text also gives 0.
        val now = format.parse("2025-03-20")!!.let { java.util.Date(it.time + 15 * 3_600_000L) }
        val days = listOf("2025-03-20", "2025-03-19", "2025-03-05", "2025-03-04", "2025-03-25", "", "soon")
            .map { getDaysOverdue(format, now, it) }

        assertEquals(listOf(0L, 1L, 15L, 16L, 0L, 0L, 0L), days)
    }
}
