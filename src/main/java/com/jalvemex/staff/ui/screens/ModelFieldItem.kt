/*
 * Lazy-list item holding the required model-name field, which shows modelState and writes each
 * edit back through a ModelFieldChange remembered across recompositions.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.jalvemex.staff.ui.components.AppTextField

internal class ModelFieldItem(
    private val modelState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AppTextField(modelState.value, remember { ModelFieldChange(modelState) }, "Model Name *")
    }
}
