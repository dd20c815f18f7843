/*
 * Forwards each new Witness1 mobile string to setWitness1Mobile with its state holder.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class Witness1MobileChanged(val witness1Mobile: MutableState<String>) : (String) -> Unit {
  override fun invoke(value: String) {
    setWitness1Mobile(witness1Mobile, value)
  }
}
