package com.seldedex.bgfscoring.auth

import com.seldedex.bgfscoring.AppHarness
import com.seldedex.bgfscoring.R
import com.seldedex.bgfscoring.data.session.SessionStore
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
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
        val logout = URL(app.app.getString(R.string.api_base_url) + "auth/logout").openConnection() as HttpURLConnection
        logout.requestMethod = "POST"
        logout.setRequestProperty("Authorization", "Bearer $token")
        assertEquals(200, logout.responseCode)

        app.ui.click("My rounds")
        app.ui.waitForText("Email")
        app.ui.waitForText("Sign in to score flights")
        assertNull(SessionStore(app.app).token())
    }
}
