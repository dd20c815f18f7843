/*
 * Switches the shared tab state to "PREVIOUS", which bolds PreviousTabLabel.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private fun SetPreviousTabClick(activeTab: MutableState<String>) {
    activeTab.value = "PREVIOUS"
}
