/*
 * Renders the shop-address settings card as one lazy-list item, binding each text field to a
 * MutableState supplied by the caller. Reading each state's value during composition subscribes
 * the card to it, and each field's change lambda writes straight back to that state. Editing the
 * village field also rebuilds the printed one-line address from the address parts. Each of the
 * other fields updates only its own state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * The caller owns all six states, and this class only reads and writes them, so anything else
 * holding the same states sees these edits.
 */
internal class SettingsShopAddressItem(
    private val addressVillage: MutableState<String>,
    private val addressLine: MutableState<String>,
    private val addressPostOffice: MutableState<String>,
    private val addressThana: MutableState<String>,
    private val addressDistrict: MutableState<String>,
    private val defaultPaymentPlace: MutableState<String>,
) {
    /**
     * Each change lambda is remembered without keys, so the same lambda instance is reused across
     * recompositions of this item.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                horizontalAlignment = Alignment.Start,
            ) {
                SectionHeader("Formal Shop Address")
                Text(
                    "Used in the printed contract header, sanction sheet and legal undertakings.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                // Worked example: village "A", post office blank, thana "B" and district "C" give
                // "A, B, C", because blank parts are dropped before joining with ", ". The rebuild
                // reads the current post office, thana and district but runs only from this field.
                // Changing those three fields therefore leaves the one-line address as it was
                // until the village is edited again.
                AppTextField(
                    addressVillage.value,
                    remember {
                        { value: String ->
                            addressVillage.value = value
                            // Rebuild the printed one-line address from the address parts.
                            addressLine.value = listOf(
                                value,
                                addressPostOffice.value,
                                addressThana.value,
                                addressDistrict.value,
                            ).filter { it.isNotBlank() }.joinToString(", ")
                        }
                    },
                    "Village / Road / Holding *",
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                ) {
                    // Post office and thana share one row with weight 1f each, so they split the
                    // width left after spacing equally.
                    AppTextField(
                        addressPostOffice.value,
                        remember { { value: String -> addressPostOffice.value = value } },
                        "Post Office",
                        Modifier.weight(1f),
                    )
                    AppTextField(
                        addressThana.value,
                        remember { { value: String -> addressThana.value = value } },
                        "Thana / Upazila *",
                        Modifier.weight(1f),
                    )
                }
                AppTextField(
                    addressDistrict.value,
                    remember { { value: String -> addressDistrict.value = value } },
                    "District *",
                )
                // This field can be edited by hand, but any later village edit replaces its text
                // with the rebuilt join.
                AppTextField(
                    addressLine.value,
                    remember { { value: String -> addressLine.value = value } },
                    "Printed One-Line Address *",
                    placeholder = "Unit 1, Example Market, Sample Town",
                    helperText = "Exact text printed under shop name on contract header.",
                )
                AppTextField(
                    defaultPaymentPlace.value,
                    remember { { value: String -> defaultPaymentPlace.value = value } },
                    "Default Payment Place *",
                    placeholder = "Shop Counter / Cash Desk",
                    helperText = "Printed in Sanction Sheet as '\u099f\u09be\u0995\u09be \u099c\u09ae\u09be\u09b0 \u09a8\u09bf\u09b0\u09cd\u09a6\u09bf\u09b7\u09cd\u099f \u09b8\u09cd\u09a5\u09be\u09a8'.",
                )
            }
        }
    }
}
