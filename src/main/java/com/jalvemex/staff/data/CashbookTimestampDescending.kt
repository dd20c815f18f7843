/*
 * Orders cashbook entries by timestamp, largest first, by passing b before a to compareValues.
 */
package com.jalvemex.staff.data

import com.jalvemex.staff.model.CashbookEntry

internal class CashbookTimestampDescending : Comparator<CashbookEntry> {
    override fun compare(a: CashbookEntry, b: CashbookEntry): Int = compareValues(b.timestamp, a.timestamp)
}
