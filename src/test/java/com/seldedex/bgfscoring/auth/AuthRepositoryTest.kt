/*
 * Tests AuthRepository with the real SessionStore and ScorerFilterStore, both over the Robolectric
 * application, and an API in which only logout and changePassword answer. Changing the password
 * must send the request, keep the stored token and clear the must-change flag of the session.
 * Logout must then clear the session and the chosen tournament, even though the server call
 * throws. Because the stores keep their state in the application, the test checks them directly.
 */
package com.seldedex.bgfscoring.auth

import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.remote.BgfApi
import com.seldedex.bgfscoring.data.remote.dto.ChangePasswordRequestDto
import com.seldedex.bgfscoring.data.remote.dto.UserDto
import com.seldedex.bgfscoring.data.remote.dto.UserEnvelopeDto
import com.seldedex.bgfscoring.data.repository.AuthRepository
import com.seldedex.bgfscoring.data.session.ScorerFilterStore
import com.seldedex.bgfscoring.data.session.SessionStore
import com.seldedex.bgfscoring.domain.UserSession
import java.io.IOException
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

/** A BgfApi whose every call fails the test; objects override the calls they expect. */
private fun unexpectedCalls(): BgfApi = Proxy.newProxyInstance(
    BgfApi::class.java.classLoader,
    arrayOf(BgfApi::class.java),
) { _, method, _ -> error("unexpected call ${method.name}") } as BgfApi

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val sessions = SessionStore(context)
    private val filters = ScorerFilterStore(context)

    /** The server as far as these calls go: no connection for logout, a fixed answer for change-password. */
    private val api = object : BgfApi by unexpectedCalls() {
        // Holds the last body the repository sent, so the test can check how the request was
        // built.
        var sent: ChangePasswordRequestDto? = null
        // Throws as a dropped connection would, so the test shows that sign-out is done locally.
        override suspend fun logout(): Response<Unit> = throw IOException("offline")
        override suspend fun changePassword(body: ChangePasswordRequestDto): Response<UserEnvelopeDto> {
            sent = body
            return Response.success(UserEnvelopeDto(UserDto(4, "Teodora Koleva", "newscorer@bgf.test", listOf("scorer"))))
        }
    }
    /**
     * Any call other than the two overridden above goes to unexpectedCalls and fails the test.
     */
    private val repository = AuthRepository(api, sessions, filters)

    @Test
    fun changePasswordKeepsTheTokenAndLogoutClearsEvenOffline() = runBlocking {
        sessions.save("t-4", UserSession(4, "Teodora Koleva", "newscorer@bgf.test", listOf("scorer"), null, true))
        filters.saveTournament(2)

        val changed = repository.changePassword("changeme", "fairway2025")
        assertTrue(changed is ApiResult.Success)
        // The new password is sent twice, once as the new value and once as its confirmation.
        assertEquals(ChangePasswordRequestDto("changeme", "fairway2025", "fairway2025"), api.sent)
        // The token stays "t-4", so changing the password does not replace the session token.
        assertEquals("t-4", sessions.token())
        assertFalse(repository.session.value!!.mustChangePassword)

        repository.logout()
        assertNull(repository.session.value)
        assertFalse(repository.isSignedIn)
        assertFalse(filters.hasChosenTournament())
        assertNull(filters.selectedTournamentId())
    }
}
