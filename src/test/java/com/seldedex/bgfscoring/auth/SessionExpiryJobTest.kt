/*
 * Revokes the player's token on the server behind the app's back. The app's next call is then
 * expected to send the user back to the sign-in screen and to delete the stored token.
 */
package com.seldedex.bgfscoring.auth

import com.seldedex.bgfscoring.AppHarness
import com.seldedex.bgfscoring.R
import com.seldedex.bgfscoring.serverCall
import com.seldedex.bgfscoring.data.session.SessionStore
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 4: a token revoked behind the app's back ends the session at the next call. */
@RunWith(RobolectricTestRunner::class)
class SessionExpiryJobTest {
    @Test
    fun revokedTokenReturnsTheAppToSignIn() = AppHarness().use { app ->
        app.signIn("player@bgf.test", "player123", landsOn = "My rounds")
        val token = SessionStore(app.app).token()!!
        // The token is revoked on the server only, and the copy the app keeps is left as it was.
        serverCall(app.app.getString(R.string.api_base_url), "POST", "auth/logout", token = token)

        app.ui.click("My rounds")
        app.ui.waitForText("Email")
        app.ui.waitForText("Sign in to score flights")
        // The failed call has cleared the token that is kept on the device.
        assertNull(SessionStore(app.app).token())
    }
}
