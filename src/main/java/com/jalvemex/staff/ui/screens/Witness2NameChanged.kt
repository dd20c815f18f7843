/*
 * Forwards each new Witness2 name string to setWitness2Name with its state holder.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class Witness2NameChanged(val witness2Name: MutableState<String>) : (String) -> Unit {
  override fun invoke(value: String) {
    setWitness2Name(witness2Name, value)
  }
}
