package com.jalvemex.staff.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class MethodLabel(
    private val m: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Uppercasing is for display only; m itself keeps its case.
        Text(m.uppercase())
    }
}
