package com.jalvemex.staff.ui.screens

import kotlin.jvm.internal.Lambda

object PaymentsCashbookScreenItemsDefault : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    /**
     * Returns null for every argument, so one shared instance serves every caller.
     */
    override fun invoke(it: Any?): Nothing? = null
}
