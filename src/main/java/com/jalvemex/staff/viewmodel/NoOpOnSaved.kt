/*
 * Supplies a callback that does nothing when invoked, for callers needing one.
 */
package com.jalvemex.staff.viewmodel

internal object NoOpOnSaved : () -> Unit {
        override fun invoke() {
        }
    }
