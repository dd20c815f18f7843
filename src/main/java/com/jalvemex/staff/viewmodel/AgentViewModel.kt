/*
 * Holds one field agent's screen state. initAgent starts two repository flows, shops and pending
 * slot requests, and merges their results into a single AgentUiState. The onboarding and
 * slot-request actions run through act, which sets isLoading and turns the outcome into a success
 * or error message. Every change goes through _uiState.update, so the collectors and the actions
 * never overwrite each other's fields. The actions do not depend on agentId; only the lists need
 * initAgent.
 */
package com.jalvemex.staff.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvemex.staff.data.FirestoreRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AgentViewModel : ViewModel() {
    private val repository = FirestoreRepository()
    private val _uiState = MutableStateFlow(AgentUiState())
    val uiState: StateFlow<AgentUiState> = _uiState.asStateFlow()

    private var agentId = ""
    private var agentJob: Job? = null

    /** Follows the shops [uid] onboarded and their pending slot requests; calling it again for the same uid does nothing. */
    fun initAgent(uid: String) {
        // A repeated call with the same uid keeps the running collectors and the lists they have
        // already filled.
        if (uid == agentId) return
        agentId = uid
        // Cancelling the old job stops both child collectors of the previous agent. The reset
        // means that agent's lists and messages never show under the new uid.
        agentJob?.cancel()
        _uiState.value = AgentUiState()
        agentJob = viewModelScope.launch {
            launch {
                // catch ends only this flow and records the error. The sibling collector keeps
                // running, because the exception is handled and never reaches the parent job.
                repository.observeAgentShops(uid).catch { e -> fail(e) }.collect { shops -> _uiState.update { it.copy(shops = shops) } }
            }
            launch {
                // Requests are shown newest first by createdAt.
                repository.observeAgentPendingSlotRequests(uid).catch { e -> fail(e) }
                    .collect { requests -> _uiState.update { it.copy(pendingRequests = requests.sortedByDescending { r -> r.createdAt }) } }
            }
        }
    }

    /** createdShopCredentials becomes (owner's sign-in email, temporary password). */
    fun onboardShop(shopName: String, ownerName: String, phone: String, address: String, ownerEmail: String) = act {
        val email = ownerEmail.trim()
        val tempPassword = repository.onboardShop(shopName.trim(), ownerName.trim(), phone.trim(), address.trim(), email)
        // The pair stays in the state until clearCreatedCredentials is called. The success message
        // uses shopName untrimmed.
        _uiState.update { it.copy(createdShopCredentials = email to tempPassword) }
        "Shop $shopName onboarded"
    }

    fun approveSlotRequest(requestId: String) = act {
        val request = repository.approveSlotRequest(requestId)
        "${request.quantity} slots added to ${request.shopName}"
    }

    fun rejectSlotRequest(requestId: String, reason: String) = act {
        repository.rejectSlotRequest(requestId, reason)
        "Slot request rejected"
    }

    fun clearCreatedCredentials() = _uiState.update { it.copy(createdShopCredentials = null) }

    fun dismissMessages() = _uiState.update { it.copy(errorMessage = null, successMessage = null) }

    private fun fail(e: Throwable) = _uiState.update { it.copy(errorMessage = e.message ?: "Something went wrong") }

    private fun act(block: suspend () -> String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            try {
                val message = block()
                _uiState.update { it.copy(successMessage = message) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                fail(e)
            } finally {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
