/*
 * Keeps the change-password form in a private MutableStateFlow and shows the screen a read-only
 * StateFlow of it. The setters copy in the new text and clear any error. submit checks the
 * snapshot and sets isSubmitting. It then calls AuthRepository.changePassword in viewModelScope
 * and maps each ApiResult case back into state.
 */
package com.seldedex.bgfscoring.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Changes the signed-in user's password; the confirmation is checked here, before the call. */
@HiltViewModel
class ChangePasswordViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ChangePasswordUiState())
    val state: StateFlow<ChangePasswordUiState> = _state.asStateFlow()

    fun onCurrentChange(value: String) = _state.update { it.copy(currentPassword = value, errorMessage = null) }
    fun onNewChange(value: String) = _state.update { it.copy(newPassword = value, errorMessage = null) }
    fun onConfirmationChange(value: String) = _state.update { it.copy(confirmation = value, errorMessage = null) }

    fun submit() {
        // The snapshot is taken once, so the request sends the passwords as they were at the tap,
        // even if the fields change while it runs.
        val current = _state.value
        if (!current.canSubmit) return
        // The repository sends the new password as its own confirmation, so the check is here.
        if (current.newPassword != current.confirmation) {
            _state.update { it.copy(errorMessage = "The new passwords don't match.") }
            return
        }
        // Setting isSubmitting before the launch makes canSubmit false, so a repeated submit
        // returns at the guard above.
        _state.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = authRepository.changePassword(current.currentPassword, current.newPassword)) {
                is ApiResult.Success -> _state.update { it.copy(isSubmitting = false, changed = true) }
                is ApiResult.HttpError -> _state.update {
                    // The message comes from the first entry of the first fieldErrors list, then
                    // from the server's message, then from a fixed text. For example, a password
                    // error list holding "Too short" shows "Too short".
                    val message = result.fieldErrors.values.firstOrNull()?.firstOrNull()
                        ?: result.message
                        ?: "Password change failed."
                    it.copy(isSubmitting = false, errorMessage = message)
                }
                is ApiResult.NetworkError -> _state.update {
                    // A network failure gets a fixed message, and isSubmitting is reset so the
                    // user can try again.
                    it.copy(isSubmitting = false, errorMessage = "No connection. Changing the password needs a network.")
                }
            }
        }
    }
}
