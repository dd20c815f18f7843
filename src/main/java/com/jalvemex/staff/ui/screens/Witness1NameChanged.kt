/*
 * Forwards each new Witness1 name string to setWitness1Name with its state holder.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.runtime.MutableState

internal class Witness1NameChanged(val witness1Name: MutableState<String>) : (String) -> Unit {
  override fun invoke(name: String) {
    setWitness1Name(witness1Name, name)
  }
}
