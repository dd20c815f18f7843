package com.jalvemex.staff.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatUtil {
    /** The ISO calendar date (yyyy-MM-dd) of a millisecond timestamp, in the device's time zone. */
    fun formatIsoDate(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))
}
