/*
 * Renders the SlotRequest at the given index of items as a SlotRequestCard.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.Composable
import com.jalvemex.staff.model.SlotRequest

@Composable
internal fun SlotRequestItem(items: List<SlotRequest>, index: Int) {
        val request = items[index]
        SlotRequestCard(request)
}
