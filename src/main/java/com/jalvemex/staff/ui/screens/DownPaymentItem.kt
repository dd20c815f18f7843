/*
 * Lets staff pick a down-payment method from a fixed set of chips and, for any method other than
 * Cash, type a transaction reference. Both values live in MutableState objects owned by the
 * caller, which this composable only reads and writes. It emits the title, chip row and optional
 * field without its own wrapping layout, so the caller's column or row decides how they stack.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.theme.AppSpacing

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun DownPaymentItem(
    downPaymentMethod: MutableState<String>,
    downPaymentRef: MutableState<String>,
) {
    // Section title for down payment
    Text(
        "Down Payment Method",
        style = MaterialTheme.typography.labelMedium,
    )

    // With maxItemsInEachRow at Int.MAX_VALUE, chips wrap to a new row only when the available
    // width runs out.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = Int.MAX_VALUE
    ) {
        // Selection is exact string equality, so a starting value outside this list highlights no
        // chip, yet it still shows the reference field because it is not "Cash".
        listOf("Cash", "bKash", "Nagad", "Rocket", "Bank Transfer").forEach { method ->

            FilterChip(
                selected = downPaymentMethod.value == method,
                onClick = { downPaymentMethod.value = method },
                label = {
                    Text(method)
                }
            )
        }
    }

    // Conditionally show the Transaction Reference field if the method requires it
    if (downPaymentMethod.value != "Cash") {
        // Switching back to Cash hides this field but leaves downPaymentRef unchanged, so an
        // earlier entry stays in state.
        Spacer(modifier = Modifier.height(AppSpacing.xs))
        AppTextField(
            value = downPaymentRef.value,
            onValueChange = { downPaymentRef.value = it },
            label = "Transaction Reference No (Trx ID)",
        )
    }
}
