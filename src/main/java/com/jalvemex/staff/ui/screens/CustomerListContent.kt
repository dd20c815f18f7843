/*
 * Builds the lazy-list body that draws one card per filtered customer entry, with taps selecting
 * the customer and buttons wired to call, WhatsApp and delete handlers.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.util.CommunicationHelper

private fun CustomerListContent(
    filteredEntries: List<UnifiedCustomerEntry>,
    selectedCustomer: MutableState<Customer?>,
    context: Context,
    promptDeleteCustomer: (UnifiedCustomerEntry) -> Unit
): (LazyListScope) -> Unit {
    // Items are keyed by customer id, so each card keeps its own state when the filtered list
    // changes; two entries with the same id make the lazy list throw.
    return { lazyColumn: LazyListScope ->
                        lazyColumn.items(
                            count = filteredEntries.size,
                            key = { filteredEntries[it].customer.id }
                        ) { index ->
                            val entry = filteredEntries[index]
                            // Delete only hands the entry to promptDeleteCustomer; nothing is
                            // removed here.
                            CustomerCard(
                                entry = entry,
                                onClick = { selectedCustomer.value = entry.customer },
                                onCall = { CommunicationHelper.makePhoneCall(context, entry.customer.phone) },
                                onWhatsApp = { CommunicationHelper.openWhatsApp(context, entry.customer.phone) },
                                onDelete = { promptDeleteCustomer(entry) }
                            )
                        }
                    }
}
