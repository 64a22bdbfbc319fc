/*
 * Checks that SessionStore keeps its token and user in the application's preferences rather than
 * in the instance. Each step uses a fresh instance, so each check reads what earlier instances
 * wrote. A stored user counts as signed in only together with a token and a user that can be
 * parsed.
 */
package com.seldedex.bgfscoring.auth

import android.content.Context
import com.seldedex.bgfscoring.data.session.SessionStore
import com.seldedex.bgfscoring.domain.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val scorer = UserSession(2, "Rumen Dimov", "scorer@bgf.test", listOf("scorer"), null, false)

    @Test
    fun sessionOutlivesTheInstanceUntilCleared() {
        SessionStore(context).save("t-1", scorer.copy(mustChangePassword = true))
        // updateUser replaces the stored user and keeps the token, which turns the must-change
        // flag back to false.
        SessionStore(context).updateUser(scorer)

        val reopened = SessionStore(context)
        assertTrue(reopened.isSignedIn())
        assertEquals("t-1", reopened.token())
        // Equality with scorer shows that the flag reads false after the reload.
        assertEquals(scorer, reopened.session.value)

        reopened.clear()
        assertNull(reopened.session.value)
        // Clearing is kept too, so later instances also read as signed out.
        assertFalse(SessionStore(context).isSignedIn())
        assertNull(SessionStore(context).session.value)
    }

    @Test
    fun aUserWithoutTokenOrUnreadableCountsAsSignedOut() {
        // updateUser alone writes no token.
        SessionStore(context).updateUser(scorer)
        assertNull(SessionStore(context).session.value)

        SessionStore(context).save("t-2", scorer)
        // Overwrites the stored user with text that is not valid JSON, and commit writes it at
        // once so the next instance reads it.
        context.getSharedPreferences("bgf_session", Context.MODE_PRIVATE).edit().putString("user", "{not json").commit()
        val reopened = SessionStore(context)
        // A user that cannot be parsed gives no session, even though the token "t-2" is stored.
        assertNull(reopened.session.value)
        assertFalse(reopened.isSignedIn())
    }
}
