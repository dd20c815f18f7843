package com.jalvemex.staff.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun MethodLabel(method: String) {
        // Uppercasing is for display only; method itself keeps its case.
        Text(method.uppercase())
}
