/*
 * Places a phone call through CommunicationHelper to the held device's customer phone number when
 * invoked.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.util.CommunicationHelper

internal class CallCustomer(
    private val context: Context,
    private val dev: Device,
) : () -> Unit {
    override fun invoke() = CommunicationHelper.makePhoneCall(context, dev.customerPhone)
}
