/*
 * Renders the witness section of a form: a header followed by two rows, each pairing a name field
 * with a mobile field that uses the phone keyboard. The four values live in MutableState objects
 * owned by the caller. The class only reads and writes them through delegated properties. Edits
 * typed here show up wherever else those states are read, and the fields recompose when the states
 * change elsewhere.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * Holds no text of its own, so a new instance built on each composition with the same states keeps
 * the entered values.
 */
internal class WitnessSectionItem(
  private val witness1NameState: MutableState<String>,
  private val witness1MobileState: MutableState<String>,
  private val witness2NameState: MutableState<String>,
  private val witness2MobileState: MutableState<String>,
) {
  /**
   * Delegation reads the state on each access, so each field subscribes to recomposition for its
   * own value.
   */
  private var witness1Name: String by witness1NameState
  private var witness1Mobile: String by witness1MobileState
  private var witness2Name: String by witness2NameState
  private var witness2Mobile: String by witness2MobileState

  @Composable
  operator fun invoke(scope: LazyItemScope) {
    SectionHeader(title = "Witnesses (স্বাক্ষীগণ)")

    Spacer(Modifier.height(AppSpacing.xs))

    // Row 1: Witness 1 Name + Witness 1 Mobile
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
      verticalAlignment = Alignment.Top,
    ) {
      // Each field takes weight 1f, so the two share the row width equally after the sm gap.
      AppTextField(
        value = witness1Name,
        onValueChange = { witness1Name = it },
        label = "১. Witness 1 Name",
        modifier = Modifier.weight(1f),
      )
      // The phone keyboard only changes the input method; any text, including empty, is still
      // stored unchanged.
      AppTextField(
        value = witness1Mobile,
        onValueChange = { witness1Mobile = it },
        label = "Witness 1 Mobile",
        modifier = Modifier.weight(1f),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
      )
    }

    Spacer(Modifier.height(AppSpacing.xs))

    // Row 2: Witness 2 Name + Witness 2 Mobile
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
      verticalAlignment = Alignment.Top,
    ) {
      AppTextField(
        value = witness2Name,
        onValueChange = { witness2Name = it },
        label = "২. Witness 2 Name",
        modifier = Modifier.weight(1f),
      )
      AppTextField(
        value = witness2Mobile,
        onValueChange = { witness2Mobile = it },
        label = "Witness 2 Mobile",
        modifier = Modifier.weight(1f),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
      )
    }
  }
}
