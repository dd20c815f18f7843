package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.Composable
import com.jalvemex.staff.model.SlotRequest

@Composable
internal fun SlotRequestItem(items: List<Any?>, index: Int) {
        // Every element must be a non-null SlotRequest, or the cast throws during composition.
        val request = items[index] as SlotRequest
        SlotRequestCard(request)
}
