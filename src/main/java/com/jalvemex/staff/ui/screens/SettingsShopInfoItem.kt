/*
 * Renders the shop information section of the settings screen as one full-width card inside a lazy
 * list. It holds the shop, the logo picker launcher, the view model and five text states. On each
 * composition it passes them all, unchanged, to SettingsShopInfoContent inside the card, so the
 * card itself reads and changes none of them.
 */
package com.jalvemex.staff.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.viewmodel.ShopViewModel

internal class SettingsShopInfoItem(
        private val shop: Shop?,
        private val logoPickerLauncher:
            androidx.activity.compose.ManagedActivityResultLauncher<String, Uri?>,
        private val viewModel: ShopViewModel,
        private val shopNameState: androidx.compose.runtime.MutableState<String>,
        private val ownerNameState: androidx.compose.runtime.MutableState<String>,
        private val phoneState: androidx.compose.runtime.MutableState<String>,
        private val phoneSecondaryState: androidx.compose.runtime.MutableState<String>,
        private val tradeLicenseNoState: androidx.compose.runtime.MutableState<String>
) {
    /**
     * Runs inside a lazy list item. The shop may be null, and it is forwarded as is, so
     * SettingsShopInfoContent handles the null case.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AppCard(
                modifier = Modifier.fillMaxWidth(),
        ) {
            // Argument order must match SettingsShopInfoContent's parameters, because the five
            // MutableState<String> arguments share one type and a swap still compiles.
            SettingsShopInfoContent(
                    shop,
                    logoPickerLauncher,
                    viewModel,
                    shopNameState,
                    ownerNameState,
                    phoneState,
                    phoneSecondaryState,
                    tradeLicenseNoState
            )
        }
    }
}
