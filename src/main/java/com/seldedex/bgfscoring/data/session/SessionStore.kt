package com.seldedex.bgfscoring.data.session

import android.content.Context
import androidx.core.content.edit
import com.seldedex.bgfscoring.domain.UserSession
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json

/**
 * The bearer token and the signed-in user, kept in private SharedPreferences so a sign-in survives
 * app restarts. Nothing here suspends: [clear] is called on OkHttp's thread by
 * UnauthorizedInterceptor, and [token] by the auth-header interceptor.
 */
@Singleton
class SessionStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val _session = MutableStateFlow(readUser())

    /** The signed-in user, or null while no one is signed in. */
    val session: StateFlow<UserSession?> = _session.asStateFlow()

    /** The bearer token of the stored session, or null when signed out. */
    fun token(): String? = prefs.getString(KEY_TOKEN, null)

    fun isSignedIn(): Boolean = token() != null && _session.value != null

    fun save(token: String, user: UserSession) {
        prefs.edit {
            putString(KEY_TOKEN, token)
            putString(KEY_USER, Json.encodeToString(UserSession.serializer(), user))
        }
        _session.value = user
    }

    /** Replaces the stored user and keeps the token. */
    fun updateUser(user: UserSession) {
        prefs.edit { putString(KEY_USER, Json.encodeToString(UserSession.serializer(), user)) }
        _session.value = user
    }

    fun clear() {
        prefs.edit { clear() }
        _session.value = null
    }

    /** A stored user without a token, or one that no longer decodes, counts as signed out. */
    private fun readUser(): UserSession? {
        if (prefs.getString(KEY_TOKEN, null) == null) return null
        val stored = prefs.getString(KEY_USER, null) ?: return null
        return runCatching { Json.decodeFromString(UserSession.serializer(), stored) }.getOrNull()
    }

    private companion object {
        const val PREFS_NAME = "bgf_session"
        const val KEY_TOKEN = "token"
        const val KEY_USER = "user"
    }
}
