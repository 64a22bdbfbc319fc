/*
 * Shows the sign-in form, which is bound to LoginViewModel's state flow. Email and password edits
 * go to the view model. The Sign in button calls submit and is enabled only when canSubmit is
 * true. When the view model sets signedIn, a launched effect calls onLoggedIn with the
 * mustChangePassword flag, so the caller decides where to go next. The leaderboard and schedule
 * buttons call their callbacks directly and do not touch the form state.
 */
package com.seldedex.bgfscoring.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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

/** Sign-in form, with links to the public leaderboard and schedule. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(
    onLoggedIn: (mustChange: Boolean) -> Unit,
    onLeaderboard: () -> Unit,
    onSchedule: () -> Unit,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    // Collection pauses while the screen is below the started state and resumes with the latest
    // state.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // The effect is keyed on signedIn, and the if skips the first run with false. onLoggedIn
    // therefore fires once when sign-in succeeds and is not called again on later recompositions.
    LaunchedEffect(state.signedIn) {
        if (state.signedIn) onLoggedIn(state.mustChangePassword)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Sign in") },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bgfGreen, titleContentColor = Color.White),
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("BGF Scoring", style = MaterialTheme.typography.headlineMedium)
            Text("Sign in to score flights and see your rounds.", color = bgfMuted, style = MaterialTheme.typography.bodyMedium)
            // KeyboardType.Email only picks the keyboard. The screen does not check the address
            // format; canSubmit only needs it to be non-blank.
            OutlinedTextField(
                value = state.email,
                onValueChange = viewModel::onEmailChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Email") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            // The field is masked and uses a password keyboard. singleLine stops Enter from adding
            // a newline.
            OutlinedTextField(
                value = state.password,
                onValueChange = viewModel::onPasswordChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Password") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            // The banner is shown only while errorMessage is non-null.
            state.errorMessage?.let { ErrorBanner(it) }
            // The button is disabled while a request runs, because isSubmitting makes canSubmit
            // false.
            BigButton(
                if (state.isSubmitting) "Signing in…" else "Sign in",
                onClick = viewModel::submit,
                enabled = state.canSubmit,
            )
            // Both buttons skip the view model, so they work even while a sign-in request is
            // running.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                TextButton(onClick = onLeaderboard) { Text("Leaderboards") }
                TextButton(onClick = onSchedule) { Text("Schedule") }
            }
        }
    }
}
