package com.seldedex.bgfscoring.ui.auth

/** State of the sign-in form. */
data class LoginUiState(
    val email: String = "",
    val password: String = "",
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    /** Set once the server accepted the credentials and the session is stored. */
    val signedIn: Boolean = false,
    val mustChangePassword: Boolean = false,
) {
    val canSubmit: Boolean get() = !isSubmitting && email.isNotBlank() && password.isNotBlank()
}
