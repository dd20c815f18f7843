package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalvemex.staff.model.SlotRequest

private class SlotRequestItem(
    private val items: List<Any?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every element must be a non-null SlotRequest, or the cast throws during composition.
        val r = items[index] as SlotRequest
        SlotRequestCard(r)
    }
}
