/*
 * Holds a user's uid, email, role text, three role flags and an optional shop id.
 */
package com.jalvemex.staff.data

data class UserRoleInfo(
    val uid: String,
    val email: String,
    val role: String,
    val isShopAdmin: Boolean,
    val isFieldAgent: Boolean,
    val isSuperAdmin: Boolean,
    val shopId: String?,
)
