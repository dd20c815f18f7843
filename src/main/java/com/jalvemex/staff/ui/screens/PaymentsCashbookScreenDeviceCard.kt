/*
 * Draws one device's payment summary as a single row, with a text column taking the spare width
 * and a print button at the right end. The column shows the customer name, then brand, model and
 * phone. Below those come the paid and remaining amounts formatted as currency, and a last-payment
 * line only when a date is recorded. Pressing Print passes the shop from the held UI state, along
 * with this device, to PrintHelper's receipt printing. Device, context and UI state are fixed at
 * construction. Invoke must run inside composition with a ColumnScope supplied by the caller.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.emerald700
import com.jalvemex.staff.util.NumberFormatUtil
import com.jalvemex.staff.util.PrintHelper
import com.jalvemex.staff.viewmodel.ShopUiState

/** Device card row with name, brand/model, paid/balance, last payment date, and print button. */
internal class PaymentsCashbookScreenDeviceCard(
    private val device: Device,
    private val context: Context,
    private val uiState: ShopUiState
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The caller's ColumnScope becomes the receiver for the row built below.
        with(columnScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives this column all the width the button leaves over, and the end
            // padding keeps the text from touching the button.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = AppSpacing.sm),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // One line with ellipsis, so a long name is cut short instead of making the card
                // taller.
                Text(
                    text = device.customerName,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = "${device.brand} ${device.model} • ${device.customerPhone}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(AppSpacing.xs))
                // Monospace gives every digit the same width. For example, paid and balance
                // figures line up character by character.
                Text(
                    text = "Paid: ${NumberFormatUtil.formatCurrency(device.paidAmount)} (Bal: ${NumberFormatUtil.formatCurrency(device.remainingAmount)})",
                    style = MaterialTheme.typography.bodySmall,
                    color = emerald700,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Monospace,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // isNullOrBlank hides this line when the date is null, empty or only whitespace.
                if (!device.lastPaymentDate.isNullOrBlank()) {
                    Text(
                        text = "Last: ${device.lastPaymentDate}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // The lambda reads uiState.shop at click time, from the state object given at
            // construction.
            SecondaryButton(
                text = "Print",
                onClick = { PrintHelper.printPaymentReceipt(context, uiState.shop, device) },
                icon = Icons.Default.Print
            )
        }
        }
    }
}
