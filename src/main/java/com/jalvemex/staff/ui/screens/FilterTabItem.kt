package com.jalvemex.staff.ui.screens

/** Filter tab with its key, label and item count. */
internal data class FilterTabItem(val key: String, val label: String, val count: Int)
