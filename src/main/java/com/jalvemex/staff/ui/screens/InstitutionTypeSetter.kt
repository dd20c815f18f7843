/*
 * Adapts a MutableState into a (String) -> Unit callback that overwrites the stored institution
 * type.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

private class InstitutionTypeSetter(
    private val institutionType: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        institutionType.value = value
    }
}
