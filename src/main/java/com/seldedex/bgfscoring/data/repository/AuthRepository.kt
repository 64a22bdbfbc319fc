/*
 * Wraps the authentication endpoints of BgfApi and keeps SessionStore in step with them. Each call
 * goes through apiCall. On success the returned UserDto is mapped to UserSession, stored and
 * returned, while HttpError and NetworkError results pass through unchanged. Logout clears both
 * stores whatever the server answers.
 */
package com.seldedex.bgfscoring.data.repository

import android.os.Build

import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.remote.BgfApi
import com.seldedex.bgfscoring.data.remote.apiCall
import com.seldedex.bgfscoring.data.remote.dto.ChangePasswordRequestDto
import com.seldedex.bgfscoring.data.remote.dto.LoginRequestDto
import com.seldedex.bgfscoring.data.remote.dto.UserDto
import com.seldedex.bgfscoring.data.session.ScorerFilterStore
import com.seldedex.bgfscoring.data.session.SessionStore
import com.seldedex.bgfscoring.domain.UserSession

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.StateFlow

/**
 * Login, password change and session queries.
 * Login sends the device name in the body.
 */
@Singleton
class AuthRepository @Inject constructor(
    private val api: BgfApi,
    private val sessionStore: SessionStore,
    private val scorerFilterStore: ScorerFilterStore,
) {
    /**
     * Exposes the store's flow directly, so collectors see every save, update and clear made
     * through SessionStore.
     */
    val session: StateFlow<UserSession?> = sessionStore.session

    /**
     * Read from the store on each access, never cached here.
     */
    val isSignedIn: Boolean get() = sessionStore.isSignedIn()

    suspend fun login(email: String, password: String): ApiResult<UserSession> {
        // The email is trimmed but the password is sent exactly as typed. The outer trim drops the
        // joining space when one part is blank, e.g. an empty MODEL gives "Maker " and becomes
        // "Maker".
        val result = apiCall {
            api.login(
                LoginRequestDto(
                    email = email.trim(),
                    password = password,
                    deviceName = "${Build.MANUFACTURER} ${Build.MODEL}".trim(),
                )
            )
        }
        return when (result) {
            is ApiResult.Success -> {
                val user = result.body.user.toDomain()
                // Only login stores a token; the other success paths below replace just the user.
                sessionStore.save(token = result.body.token, user = user)
                ApiResult.Success(user)
            }
            is ApiResult.HttpError -> result
            is ApiResult.NetworkError -> result
        }
    }

    /**
     * Changes the password and updates the stored user.
     */
    suspend fun changePassword(
        current: String,
        new: String,
    ): ApiResult<UserSession> {
        val result = apiCall {
            // The confirmation is filled with the same new value, so the request never carries a
            // mismatch from this side.
            api.changePassword(
                ChangePasswordRequestDto(
                    currentPassword = current,
                    password = new,
                    passwordConfirmation = new,
                )
            )
        }
        return when (result) {
            is ApiResult.Success -> {
                val user = result.body.user.toDomain()
                // No token is passed, so only the stored user changes.
                sessionStore.updateUser(user)
                ApiResult.Success(user)
            }
            is ApiResult.HttpError -> result
            is ApiResult.NetworkError -> result
        }
    }

    /** Fetches the current user and updates the stored copy. */
    suspend fun refreshUser(): ApiResult<UserSession> {
        val result = apiCall { api.me() }
        return when (result) {
            is ApiResult.Success -> {
                val user = result.body.user.toDomain()
                sessionStore.updateUser(user)
                ApiResult.Success(user)
            }
            is ApiResult.HttpError -> result
            is ApiResult.NetworkError -> result
        }
    }

    /**
     * Best-effort server revocation, then local cleanup regardless of
     * the result.
     */
    suspend fun logout() {
        // The result is ignored, so a failed or offline revocation still leads to the local
        // cleanup.
        apiCall { api.logout() }
        sessionStore.clear()
        scorerFilterStore.clear()
    }

    /**
     * Copies the DTO fields one to one into the domain model.
     */
    private fun UserDto.toDomain() = UserSession(
        id = id,
        name = name,
        email = email,
        roles = roles,
        playerId = playerId,
        mustChangePassword = mustChangePassword,
    )
}
