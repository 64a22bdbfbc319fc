/*
 * Shows the change-password form and sends every keystroke and the submit tap to
 * ChangePasswordViewModel. Each field shows a value held in the view model's state flow, so the
 * screen holds no form state of its own. The button's label and enabled flag follow isSubmitting
 * and canSubmit. A successful change comes back through the changed flag, and a launched effect
 * turns it into one onChanged call. The sign-in link leaves the form without telling the view
 * model.
 */
package com.seldedex.bgfscoring.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldedex.bgfscoring.ui.common.BigButton
import com.seldedex.bgfscoring.ui.common.ErrorBanner
import com.seldedex.bgfscoring.ui.theme.bgfGreen
import com.seldedex.bgfscoring.ui.theme.bgfMuted

/** Password change, required before first use when the account asks for it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChangePasswordScreen(
    onChanged: () -> Unit,
    onBackToSignIn: () -> Unit,
    viewModel: ChangePasswordViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below the started state.
    // The latest state is then picked up when the screen is visible again.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // The effect is keyed on changed, so it reruns only when that flag flips. The if skips the
    // first run with false, so onChanged fires once on the false-to-true change and not on every
    // recomposition.
    LaunchedEffect(state.changed) {
        if (state.changed) onChanged()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Change password") },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bgfGreen, titleContentColor = Color.White),
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("Choose a new password to continue.", color = bgfMuted, style = MaterialTheme.typography.bodyMedium)
            // Each field is bound to a state value and a view-model setter. Every setter also
            // clears errorMessage, so an error disappears as soon as the user edits any field.
            PasswordField("Current password", state.currentPassword, viewModel::onCurrentChange)
            PasswordField("New password", state.newPassword, viewModel::onNewChange)
            PasswordField("Confirm new password", state.confirmation, viewModel::onConfirmationChange)
            // The banner shows the mismatch check's message or the server's message, and it is
            // absent while errorMessage is null.
            state.errorMessage?.let { ErrorBanner(it) }
            // While a request runs, canSubmit is false, so the button is disabled. submit also
            // checks canSubmit itself, so a stray call cannot start a second request.
            BigButton(
                if (state.isSubmitting) "Saving…" else "Change password",
                onClick = viewModel::submit,
                enabled = state.canSubmit,
            )
            // This calls onBackToSignIn directly and leaves the typed passwords in the view model.
            TextButton(onClick = onBackToSignIn, modifier = Modifier.fillMaxWidth()) {
                Text("Back to sign in", color = bgfMuted)
            }
        }
    }
}

@Composable
private fun PasswordField(label: String, value: String, onValueChange: (String) -> Unit) {
    // PasswordVisualTransformation masks only what is drawn; the value passed on is the plain
    // text. singleLine keeps Enter from adding a newline to the password.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
    )
}
