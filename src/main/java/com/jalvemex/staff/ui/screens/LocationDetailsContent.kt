/*
 * Shows the given latitude and longitude as a coordinate line, plus an approximate accuracy line
 * when the device reports one, stacked in a padded column.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.DeckCaptionStyle
import com.jalvemex.staff.ui.theme.DeckMonoCodeStyle
import com.jalvemex.staff.ui.theme.Emerald700
import com.jalvemex.staff.ui.theme.Slate900
import java.util.Locale

internal class LocationDetailsContent(
    private val lat: Double?,
    private val lng: Double?,
    private val device: Device
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(AppSpacing.md), verticalArrangement = Arrangement.spacedBy(AppSpacing.xs))
        {
            // Locale.US keeps the decimal point as a period, and each value is rounded to five
            // places, so 19.4326077 and -99.1332081 give "19.43261, -99.13321"; a null lat or lng
            // prints as "null".
            val formatted = String.format(Locale.US, "%.5f, %.5f", lat, lng)
            Text(text = "Coordinates: ".plus(formatted), style = DeckMonoCodeStyle, color = Slate900)
            val accuracy = device.locationAccuracy
            if (accuracy != null) {
                // toInt truncates toward zero, so an accuracy of 12.8 shows as "Accuracy: ~12m".
                Text(text = "Accuracy: ~".plus(accuracy.toInt()).plus("m"), style = DeckCaptionStyle, color = Emerald700)
            }
        }
    }
}
