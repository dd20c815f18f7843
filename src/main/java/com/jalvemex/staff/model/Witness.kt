/*
 * Holds a witness's name, phone and address, each empty by default.
 */
package com.jalvemex.staff.model

data class Witness(
    val name: String = "",
    val phone: String = "",
    val address: String = ""
)
