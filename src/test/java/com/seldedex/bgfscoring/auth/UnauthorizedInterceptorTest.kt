/*
 * Checks which responses make UnauthorizedInterceptor clear the stored session. The test client's
 * last interceptor answers every request with a fixed status, so nothing leaves the process. A 401
 * on the login path, a 403 and a 500 all leave the session in place.
 */
package com.seldedex.bgfscoring.auth

import com.seldedex.bgfscoring.data.remote.UnauthorizedInterceptor
import com.seldedex.bgfscoring.data.session.SessionStore
import com.seldedex.bgfscoring.domain.UserSession
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnauthorizedInterceptorTest {
    private val store = SessionStore(RuntimeEnvironment.getApplication())

    /** Sends [path] through the interceptor to a server that answers [code]; no network. */
    private fun call(path: String, code: Int): Int {
        val client = OkHttpClient.Builder()
            .addInterceptor(UnauthorizedInterceptor(store))
            .addInterceptor { chain ->
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(code).message("stub").body("{}".toResponseBody()).build()
            }
            .build()
        return client.newCall(Request.Builder().url("http://localhost/api/$path").build()).execute().use { it.code }
    }

    @Test
    fun only401OffTheLoginCallClearsTheSession() {
        store.save("t", UserSession(1, "Ivan Petrov", "admin@bgf.test", listOf("admin"), null, false))

        assertEquals(401, call("auth/login", 401))
        assertEquals(403, call("admin/tournaments/1/flights", 403))
        assertEquals(500, call("flights/1", 500))
        assertTrue(store.isSignedIn())

        // The caller still gets the 401 after the session is gone.
        assertEquals(401, call("player/me/rounds?x=auth/login", 401))
        assertFalse(store.isSignedIn())
    }
}
