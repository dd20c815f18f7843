/*
 * Formats a map entry as "key: value"; a null key or value prints as null.
 */
package com.jalvemex.staff.data

internal object AuditLogEntryFormatter : (Map.Entry<Any?, Any?>) -> CharSequence {
    override fun invoke(e: Map.Entry<Any?, Any?>) = "${e.key}: ${e.value}"
}
