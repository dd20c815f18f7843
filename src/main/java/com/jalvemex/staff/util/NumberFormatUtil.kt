package com.jalvemex.staff.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Money as the screens show it: the taka sign (R.string.currency_symbol), thousands separators and
 * no decimals, e.g. 12500.0 gives "৳12,500" and -1200.0 gives "-৳1,200".
 */
object NumberFormatUtil {
    fun formatCurrency(amount: Double): String =
        DecimalFormat("৳#,##0;-৳#,##0", DecimalFormatSymbols(Locale.US)).format(amount)
}
