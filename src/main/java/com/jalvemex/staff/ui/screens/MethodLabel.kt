package com.jalvemex.staff.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun MethodLabel(m: String) {
        // Uppercasing is for display only; m itself keeps its case.
        Text(m.uppercase())
}
