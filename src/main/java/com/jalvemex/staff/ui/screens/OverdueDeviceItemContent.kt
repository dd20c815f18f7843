/*
 * Renders one overdue device row in a lazy list. It takes the device at index and computes its
 * overdue day count with getDaysOverdue from nextDueDate, the shared formatter and today. It
 * passes that count, the context, the view model and the promise state to DeviceCardContent inside
 * a full-width AppCard.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.viewmodel.ShopViewModel
import java.text.SimpleDateFormat
import java.util.Date

internal class OverdueDeviceItemContent(
    private val items: List<Device>,
    private val sdf: SimpleDateFormat,
    private val today: Date,
    private val context: Context,
    private val viewModel: ShopViewModel,
    private val promiseDeviceState: MutableState<Device?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val dev = items[index]
        // sdf and today come from the constructor, so every row is measured against the same date.
        val days = getDaysOverdue(sdf, today, dev.nextDueDate)

        AppCard(modifier = Modifier.fillMaxWidth()) {
            DeviceCardContent(days, dev, context, viewModel, promiseDeviceState)
        }
    }
}
