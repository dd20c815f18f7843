/*
 * Holds sign-in state for the shop-admin and field-agent roles. On creation it restores any
 * existing session and picks which side to show. After that, signIn, sendPasswordReset,
 * setActiveSide and signOut change AuthUiState. Repository calls run through launchTask, which
 * clears the old error, sets isLoading and turns a failure into errorMessage. holds is the single
 * role check, used both at sign-in and when switching sides.
 */
package com.jalvemex.staff.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvemex.staff.data.FirestoreRepository
import com.jalvemex.staff.data.UserRoleInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AuthViewModel : ViewModel() {
    private val repository = FirestoreRepository()
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            try {
                repository.currentRoleInfo()?.let { info ->
                    val side = if (info.role == "fieldAgent" && info.isFieldAgent || !info.isShopAdmin) "fieldAgent" else "shopAdmin"
                    _uiState.update { it.copy(userRoleInfo = info, activeRole = side) }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // If restoring the session fails, the user is signed out and the state stays at
                // its signed-out default.
                repository.signOut()
            }
        }
    }

    /** role is "shopAdmin" or "fieldAgent"; an account that lacks it is signed out again with an error. */
    fun signIn(email: String, password: String, role: String) {
        if (email.isBlank() || password.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Please enter your email and password.") }
            return
        }
        launchTask {
            val info = repository.signIn(email.trim(), password)
            // Credentials were accepted but the account lacks the chosen role, so the session ends
            // before error() throws. launchTask then shows the message, and userRoleInfo stays
            // null.
            if (!holds(info, role)) {
                repository.signOut()
                error(if (role == "fieldAgent") "This account is not a field agent." else "This account is not a shop admin.")
            }
            _uiState.update { it.copy(userRoleInfo = info, activeRole = role) }
        }
    }

    fun clearError() = _uiState.update { it.copy(errorMessage = null) }

    fun sendPasswordReset(email: String) {
        if (email.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Please enter your email.") }
            return
        }
        // This flag is cleared first, so the confirmation shows again only after this new request
        // succeeds.
        _uiState.update { it.copy(resetSent = false) }
        launchTask {
            repository.sendPasswordReset(email.trim())
            _uiState.update { it.copy(resetSent = true) }
        }
    }

    fun setActiveSide(role: String) {
        val info = _uiState.value.userRoleInfo ?: return
        // A role the account lacks, or any unknown string, is ignored.
        if (holds(info, role)) _uiState.update { it.copy(activeRole = role) }
    }

    fun signOut() {
        repository.signOut()
        // Replacing the whole state also clears any error, loading flag and reset confirmation.
        _uiState.value = AuthUiState()
    }

    private fun holds(info: UserRoleInfo, role: String) = when (role) {
        "shopAdmin" -> info.isShopAdmin
        "fieldAgent" -> info.isFieldAgent
        else -> false
    }

    private fun launchTask(block: suspend () -> Unit) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.update { it.copy(errorMessage = e.message ?: "Something went wrong.") }
            } finally {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
