/*
 * Opens WhatsApp to the customer's phone with a prefilled reminder. The text embeds the customer
 * name, the monthly installment formatted by NumberFormatUtil.formatCurrency and the days passed
 * in; days = 3 gives "is 3 days overdue".
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.util.CommunicationHelper
import com.jalvemex.staff.util.NumberFormatUtil

internal class WhatsAppReminder(
    private val context: Context,
    private val dev: Device,
    private val days: Long,
) : () -> Unit {
    override fun invoke() = CommunicationHelper.openWhatsApp(
        context, dev.customerPhone,
        "Salam ${dev.customerName}, your installment of " +
                "${NumberFormatUtil.formatCurrency(dev.monthlyInstallment)} is $days days overdue. " +
                "Please make the payment today."
    )
}
