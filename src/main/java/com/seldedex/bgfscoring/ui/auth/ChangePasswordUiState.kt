package com.seldedex.bgfscoring.ui.auth

/** State of the change-password form. */
data class ChangePasswordUiState(
    val currentPassword: String = "",
    val newPassword: String = "",
    val confirmation: String = "",
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    /** Set once the server accepted the new password and the stored user is updated. */
    val changed: Boolean = false,
) {
    val canSubmit: Boolean
        get() = !isSubmitting && currentPassword.isNotBlank() && newPassword.isNotBlank() && confirmation.isNotBlank()
}
