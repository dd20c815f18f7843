package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Stores typed text unchanged: no trimming, length limit or empty check.
 */
internal class CustomBrandChange(private val customBrandState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        customBrandState.value = it
    }
}
