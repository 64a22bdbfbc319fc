package com.seldedex.bgfscoring.data.remote

import com.seldedex.bgfscoring.data.session.SessionStore

import java.net.HttpURLConnection

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Clears the local session when the server reports 401 for any authed call. The login
 * endpoint's own 401 (bad credentials) is exempt — that's a normal failed attempt, not an
 * expired session.
 */
@Singleton
class UnauthorizedInterceptor @Inject constructor(
    private val sessionStore: SessionStore,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // encodedPath excludes the query string, and the suffix match exempts login under any base
        // path.
        val isLoginCall = chain.request().url.encodedPath.endsWith("/auth/login")
        // The response is still returned, so the caller sees the 401 after the session is cleared.
        if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED && !isLoginCall) {
            sessionStore.clear()
        }
        return response
    }
}
