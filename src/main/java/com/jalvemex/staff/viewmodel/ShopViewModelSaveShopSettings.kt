package com.jalvemex.staff.viewmodel

/**
 * A single shared instance that can be passed wherever a () -> Unit callback is expected.
 */
internal object ShopViewModelSaveShopSettings : Function0<Unit> {
        override fun invoke() {
        }
    }
