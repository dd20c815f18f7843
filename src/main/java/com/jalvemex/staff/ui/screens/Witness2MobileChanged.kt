/*
 * Forwards each new Witness2 mobile string to setWitness2Mobile with its state holder.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class Witness2MobileChanged(val witness2Mobile: MutableState<String>) : (String) -> Unit {
  override fun invoke(value: String) {
    setWitness2Mobile(witness2Mobile, value)
  }
}
