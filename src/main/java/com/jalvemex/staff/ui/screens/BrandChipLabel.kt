/*
 * Composable chip label that shows the given brand string as plain text.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class BrandChipLabel(private val brand: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(brand)
    }
}
