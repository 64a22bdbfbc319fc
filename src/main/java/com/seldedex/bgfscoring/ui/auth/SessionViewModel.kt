/*
 * Passes the repository's session flow straight through and launches logout on request; no state
 * of its own is kept.
 */
package com.seldedex.bgfscoring.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.bgfscoring.data.repository.AuthRepository
import com.seldedex.bgfscoring.domain.UserSession
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Thin VM exposing the current session and signing out. */
@HiltViewModel
class SessionViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    val session: StateFlow<UserSession?> = authRepository.session

    fun signOut() {
        // Runs in viewModelScope, so an unfinished logout is cancelled if this ViewModel is
        // cleared.
        viewModelScope.launch { authRepository.logout() }
    }
}
