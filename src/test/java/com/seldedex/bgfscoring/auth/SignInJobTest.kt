/*
 * Drives the whole app through AppHarness: the public screens reached from the sign-in screen,
 * sign-in errors for wrong credentials and for a stopped server, the home tiles each role sees, a
 * session kept across a relaunch, and sign-out. assertTiles checks the home screen's visible
 * texts. authMe calls the server directly with the stored bearer token, so the test can see the
 * server-side revocation that the UI never shows.
 */
package com.seldedex.bgfscoring.auth

import com.seldedex.bgfscoring.AppHarness
import com.seldedex.bgfscoring.R
import com.seldedex.bgfscoring.data.session.SessionStore
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 1 and 3: sign in (with its errors), home by role, a relaunch, sign out. */
@RunWith(RobolectricTestRunner::class)
class SignInJobTest {
    @Test
    fun signInHomeBySignOut() = AppHarness().use { app ->
        val ui = app.ui
        // The sign-in screen's links open the public screens without a session.
        ui.click("Schedule")
        ui.waitForText("Bulgarian Amateur Open")
        ui.click("Back")
        ui.click("Leaderboards")
        ui.waitForText("Sofia Stableford Cup")
        ui.click("Back")

        ui.waitForText("Email")
        assertFalse(ui.isEnabled("Sign in"))
        ui.type("Email", "scorer@bgf.test")
        assertFalse(ui.isEnabled("Sign in"))
        ui.type("Password", "wrong")
        ui.click("Sign in")
        ui.waitForText("These credentials do not match our records.")
        // With the server stopped, the same form gives the connection message instead of the
        // credentials one; after the restart the form is resubmitted as it stands.
        app.server.stop()
        ui.type("Password", "scorer123")
        ui.click("Sign in")
        ui.waitForText("No connection. Signing in needs a network")
        app.server.start()
        ui.click("Sign in")
        ui.waitForText("Rumen Dimov")
        assertTiles(app, "Scorer", listOf("Score a flight"), listOf("My rounds", "Organiser"))

        app.relaunch()
        app.ui.waitForText("Rumen Dimov")
        // The token is read only after the relaunch, so it is the one the relaunched app kept, and
        // the server must still accept it.
        val token = SessionStore(app.app).token()!!
        assertEquals(200, authMe(app, token))
        app.ui.click("Sign out")
        app.ui.waitForText("Email")
        // Polled rather than checked once, since the revocation may land after the UI is already
        // back on the sign-in screen.
        app.ui.waitUntil("the token revoked on the server") { authMe(app, token) == 401 }

        app.signIn("player@bgf.test", "player123", landsOn = "Georgi Ivanov")
        assertTiles(app, "Player", listOf("My rounds"), listOf("Score a flight", "Organiser"))
        app.ui.click("Sign out")
        app.signIn("chief@bgf.test", "chief1234", landsOn = "Plamen Georgiev")
        assertTiles(app, "Admin, Scorer", listOf("Score a flight", "Organiser"), listOf("My rounds"))
    }

    private fun assertTiles(app: AppHarness, roles: String, shown: List<String>, hidden: List<String>) {
        val texts = app.ui.allTexts()
        assertTrue(texts.toString(), roles in texts)
        (shown + listOf("Leaderboards", "Schedule")).forEach { assertTrue("$it in $texts", it in texts) }
        hidden.forEach { assertFalse("$it in $texts", it in texts) }
    }

    private fun authMe(app: AppHarness, token: String): Int {
        val url = URL(app.app.getString(R.string.api_base_url) + "auth/me")
        val connection = url.openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        // responseCode sends the request and blocks for the status; a 401 comes back as a value
        // rather than an exception, and the connection is closed before returning.
        return connection.responseCode.also { connection.disconnect() }
    }
}
