/*
 * Switches the shared tab state to "ACTIVE", which bolds ActiveTabLabel.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private fun SetActiveTabClick(activeTab: MutableState<String>) {
    activeTab.value = "ACTIVE"
}
