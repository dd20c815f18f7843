/*
 * Builds a cashbook entry from the given type, amount, category and description, and hands it with
 * the shop id to the view model's repository.
 */
package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.model.CashbookEntry

internal suspend fun addCashbookEntry(type: String, amount: Double, category: String, desc: String, viewModel: ShopViewModel, shopId: String) {
        val entry = CashbookEntry(type = type, amount = amount, category = category, description = desc)
        viewModel.repository.addCashbookEntry(shopId, entry)
    }
