package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.jalvemex.staff.ui.components.AppCard

/**
 * Renders the agreement settings card. It holds the MutableState holders themselves rather than
 * their values, so the card content reads and writes the current state.
 */
internal class SettingsAgreementItem(
    private val contractLanguage: MutableState<String>,
    private val lateFeeRate: MutableState<String>,
    private val defaultSurchargeMonths: MutableState<String>,
    private val defaultSurchargeAmount: MutableState<String>,
    private val sigDeliveredBy: MutableState<Boolean>,
    private val sigInvestigator: MutableState<Boolean>,
    private val sigBranchManager: MutableState<Boolean>,
    private val sigVerifiedBy: MutableState<Boolean>,
    private val sigAreaManager: MutableState<Boolean>,
    private val sigApprovedBy: MutableState<Boolean>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyItemScope,
        p1: Composer,
        p2: Int,
    ) {
        // Nothing changed and the composer allows skipping
        if (p2 and 0x51 == 16 && p1.skipping) {
            // The early return comes before traceEventStart, so a skipped pass never needs a
            // matching traceEventEnd.
            p1.skipToGroupEnd()
            return
        }
        // Start and end are both gated on isTraceInProgress, so they stay paired within one pass.
        if (isTraceInProgress()) {
            traceEventStart(
                1479738472,
                p2,
                -1,
                "com.jalvemex.staff.ui.screens.SettingsScreen.<anonymous>.<anonymous> (SettingsScreen.kt:431)",
            )
        }
        // The content lambda gets the same ten holders this item was built with. Any field added
        // to the card must be threaded through both classes.
        AppCard(
            modifier = Modifier.fillMaxWidth(),
            content =
                composableLambda(
                    p1,
                    -177954950,
                    true,
                    SettingsAgreementContent(
                        contractLanguage,
                        lateFeeRate,
                        defaultSurchargeMonths,
                        defaultSurchargeAmount,
                        sigDeliveredBy,
                        sigInvestigator,
                        sigBranchManager,
                        sigVerifiedBy,
                        sigAreaManager,
                        sigApprovedBy,
                    ),
                ),
            composer = p1,
            `$changed` = 24582,
            i = 14,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
