/*
 * Wraps a method name in a composable lambda that shows it as Text.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private fun DownPaymentMethodLabel(method: String): @Composable () -> Unit {
    return {
        Text(method)
    }
}
