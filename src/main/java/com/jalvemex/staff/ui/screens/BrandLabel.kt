/*
 * Renders its fixed brand name as plain Compose text when invoked.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class BrandLabel(
    private val brandName: String,
) {
    @Composable
    operator fun invoke() {
        Text(brandName)
    }
}
