/*
 * Builds the confirm handler for the add-stock dialog. The returned lambda reads all eight form
 * states only when it runs, so it sees the latest typed values rather than those at creation.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState
import com.jalvemex.staff.model.InventoryItem

// Brand, model and IMEI 1 are required; prices that don't parse fall back to 0.0
internal fun AddStockDialogAddClick(
    onAdd: (InventoryItem) -> Unit,
    brand: MutableState<String>,
    model: MutableState<String>,
    imei1: MutableState<String>,
    storage: MutableState<String>,
    color: MutableState<String>,
    imei2: MutableState<String>,
    costPrice: MutableState<String>,
    retailPrice: MutableState<String>
): () -> Unit = {
    if (brand.value.isNotBlank() &&
        model.value.isNotBlank() &&
        imei1.value.isNotBlank()
    ) {
        // Text is trimmed before the item is built, so "  Acme " is stored as "Acme", while a
        // brand of only spaces fails isNotBlank and nothing is called at all.
        onAdd(
            InventoryItem(
                brand = brand.value.trim(),
                model = model.value.trim(),
                storage = storage.value.trim(),
                color = color.value.trim(),
                imei1 = imei1.value.trim(),
                imei2 = imei2.value.trim(),
                costPrice = costPrice.value.toDoubleOrNull() ?: 0.0,
                retailPrice = retailPrice.value.toDoubleOrNull() ?: 0.0
            )
        )
    }
}
