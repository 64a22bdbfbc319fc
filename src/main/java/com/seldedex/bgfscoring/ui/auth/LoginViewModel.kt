/*
 * Holds the sign-in form state and runs one login request through AuthRepository. The field
 * setters edit the shared MutableStateFlow and clear any shown error. submit reads a snapshot,
 * marks the form as submitting, then turns the repository result into signed-in, field-error or
 * offline state.
 */
package com.seldedex.bgfscoring.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.repository.AuthRepository
import com.seldedex.bgfscoring.domain.UserSession
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    fun onEmailChange(value: String) = _state.update { it.copy(email = value, errorMessage = null) }
    fun onPasswordChange(value: String) = _state.update { it.copy(password = value, errorMessage = null) }

    fun submit() {
        // The snapshot is read before the update below, so the request uses the values as they
        // were at submit time, even if the user edits during the call.
        val current = _state.value
        if (!current.canSubmit) return
        // Set before the coroutine starts, so the UI sees the busy state right away.
        _state.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = authRepository.login(current.email, current.password)) {
                is ApiResult.Success -> _state.update {
                    // On success, mustChangePassword comes from the response body, so the UI can
                    // route to a password change.
                    it.copy(
                        isSubmitting = false,
                        signedIn = true,
                        mustChangePassword = result.body.mustChangePassword,
                    )
                }
                is ApiResult.HttpError -> _state.update {
                    // Server field errors win over the generic envelope message.
                    val message = result.fieldErrors.values.firstOrNull()?.firstOrNull()
                        ?: result.message
                        ?: "Sign in failed."
                    // Every result branch clears isSubmitting, so the form unlocks whatever the
                    // outcome.
                    it.copy(isSubmitting = false, errorMessage = message)
                }
                is ApiResult.NetworkError -> _state.update {
                    it.copy(
                        isSubmitting = false,
                        errorMessage = "No connection. Signing in needs a network - once you're in, scoring works offline.",
                    )
                }
            }
        }
    }
}
