/*
 * Switches the shared tab state to "ALL", leaving both labels Medium.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private fun SetAllTabClick(activeTab: MutableState<String>) {
    activeTab.value = "ALL"
}
