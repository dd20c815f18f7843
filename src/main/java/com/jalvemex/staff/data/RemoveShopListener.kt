/*
 * Wraps a Firestore listener registration as a function that detaches it when called.
 */
package com.jalvemex.staff.data

import com.google.firebase.firestore.ListenerRegistration

internal class RemoveShopListener(private val reg: ListenerRegistration) : () -> Unit { override fun invoke() = reg.remove() }
