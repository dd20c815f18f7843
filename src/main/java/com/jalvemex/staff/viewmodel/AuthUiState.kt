package com.jalvemex.staff.viewmodel

import com.jalvemex.staff.data.UserRoleInfo

/**
 * activeRole is "shopAdmin" or "fieldAgent" once signed in; a null userRoleInfo means signed out.
 */
data class AuthUiState(
    val userRoleInfo: UserRoleInfo? = null,
    val activeRole: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val resetSent: Boolean = false,
)
