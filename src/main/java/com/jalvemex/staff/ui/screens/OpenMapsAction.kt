/*
 * No-argument callback that passes the latitude and longitude fixed at construction to onOpenMaps.
 */
package com.jalvemex.staff.ui.screens

internal class OpenMapsAction(
    private val onOpenMaps: (Double, Double) -> Unit,
    private val lat: Double,
    private val lng: Double
) : () -> Unit {
    override fun invoke(): Unit {
        onOpenMaps.invoke(lat, lng)
    }
}
