/*
 * Shows the contract figures in a full-width dark card by passing all six values unchanged to
 * ContractSummaryCardContent, which lays them out.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.theme.slate100
import com.jalvemex.staff.ui.theme.slate900

/** Contract summary — uses security slate colors. */
@Composable
internal fun ContractSummaryItem(
    totalContractPrice: Double,
    downPayment: Double,
    loanBalance: Double,
    activeMonthlyInstallment: Double,
    tenureMonths: Int,
    totalPayable: Double,
) {
    AppCard(
        modifier = Modifier.fillMaxWidth(),
        containerColor = slate900,
        contentColor = slate100,
    ) {
        // Nothing is computed here, so loanBalance, totalPayable and the installment must already
        // agree with the price, down payment and tenure when the caller passes them.
        ContractSummaryCardContent(
            totalContractPrice = totalContractPrice,
            downPayment = downPayment,
            loanBalance = loanBalance,
            activeMonthlyInstallment = activeMonthlyInstallment,
            tenureMonths = tenureMonths,
            totalPayable = totalPayable,
        )
    }
}
