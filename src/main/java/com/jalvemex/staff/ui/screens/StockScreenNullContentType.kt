/*
 * Supplies a content-type function that returns null for every item given.
 */
package com.jalvemex.staff.ui.screens

import com.jalvemex.staff.model.InventoryItem

private fun StockScreenNullContentType(): (InventoryItem) -> Any? = { null }
