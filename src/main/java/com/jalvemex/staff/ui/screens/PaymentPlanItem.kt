/*
 * Shows a read-only summary of the payment plan as one item in a lazy list. Amounts arrive already
 * computed as Doubles and are shown through NumberFormatUtil.formatCurrency. Choices such as
 * method, frequency, dates and surcharge are read from MutableState holders, so Compose redraws
 * the card when they change. The edit action changes only the shared step state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight

import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.amber500
import com.jalvemex.staff.util.NumberFormatUtil

/** Review card summarising the payment plan; editing returns to step 4. */
@Composable
internal fun LazyItemScope.PaymentPlanItem(
    currentStepState: MutableIntState,
    totalContractPrice: Double,
    downPayment: Double,
    loanBalance: Double,
    activeMonthlyInstallment: Double,
    tenureMonths: Int,
    downPaymentMethodState: MutableState<String>,
    installmentFrequencyState: MutableState<String>,
    firstDueDateState: MutableState<String>,
    paymentPlaceState: MutableState<String>,
    surchargeAmountStrState: MutableState<String>,
    surchargeMonthsStrState: MutableState<String>,
) {
    // Writing 4 to the shared step state sends the wizard back to the payment step.
    ReviewSectionCard(title = "4. Payment Plan", onEdit = { currentStepState.intValue = 4 }) {
        // Rows are stacked with a small fixed gap and left-aligned so the labels line up.
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xxs), horizontalAlignment = Alignment.Start) {
            Text("Total Price: ${NumberFormatUtil.formatCurrency(totalContractPrice)}", style = MaterialTheme.typography.bodySmall)
            // The method text is appended as stored, so an empty method leaves the line ending in
            // "via ".
            Text("Down Payment: ${NumberFormatUtil.formatCurrency(downPayment)} via ${downPaymentMethodState.value}", style = MaterialTheme.typography.bodySmall)
            // This line sets no bodySmall style, so the balance uses the default text size, in
            // bold with the primary color.
            Text("Payable Balance: ${NumberFormatUtil.formatCurrency(loanBalance)}", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            // The unit word comes from the frequency state, but the count after it is always
            // tenureMonths.
            Text("EMI: ${NumberFormatUtil.formatCurrency(activeMonthlyInstallment)} / ${installmentFrequencyState.value} for $tenureMonths months", fontWeight = FontWeight.SemiBold)
            Text("First Due: ${firstDueDateState.value} \u2022 Payment Place: ${paymentPlaceState.value}", style = MaterialTheme.typography.bodySmall)
            // The surcharge amount and months are shown as raw strings, without currency
            // formatting.
            Text("Overdue Surcharge: ${surchargeAmountStrState.value} \u09f3 after ${surchargeMonthsStrState.value} months if not cleared", color = amber500, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodySmall)
        }
    }
}
