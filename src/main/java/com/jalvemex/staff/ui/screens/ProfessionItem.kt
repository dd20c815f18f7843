/*
 * Renders the profession part of the employment section: a section header, a required-field label
 * and a wrapping row of filter chips, one for each fixed bilingual option. The chosen option is
 * kept in a caller-owned MutableState as that option's full label text. Each chip's selected flag
 * is worked out by comparing against that text. Because the options are distinct strings, at most
 * one chip is selected at a time.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing

internal class ProfessionItem(
    private val profession: MutableState<String>,
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        SectionHeader("Employment & Income (কর্মসংস্থান ও আয়ের বিবরণ)")
        Spacer(Modifier.height(AppSpacing.xs))
        Text(
            "Profession / Source of Income (পেশা / আয়ের উৎস) *",
            style = MaterialTheme.typography.labelMedium,
        )
        val professionOptions = listOf(
            "ব্যবসায়ী (Business)",
            "বেসরকারি চাকরি (Private Service)",
            "সরকারি চাকরি (Govt Service)",
            "সেনা/নৌ/বিমান/পুলিশ (Armed/Law)",
            "চালক (Driver)",
            "কৃষক (Farmer)",
            "প্রবাসী (Remittance)",
            "ফ্রিল্যান্সার (Freelancer)",
            "অন্যান্য (Other)",
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
            verticalArrangement = Arrangement.Top,
        ) {
            for (opt in professionOptions) {
                // This is an exact string match, so a stored value that is not in the list, such
                // as an empty one, leaves every chip unselected.
                val sel = profession.value == opt
                FilterChip(
                    selected = sel,
                    onClick = { profession.value = opt },
                    label = { Text(opt) },
                )
            }
        }
    }
}
