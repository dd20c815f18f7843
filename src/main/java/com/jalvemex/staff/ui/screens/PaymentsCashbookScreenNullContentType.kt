/*
 * Returns null for every item, so no list item gets a content type.
 */
package com.jalvemex.staff.ui.screens

object PaymentsCashbookScreenNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
