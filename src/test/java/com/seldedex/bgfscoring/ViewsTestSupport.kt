package com.seldedex.bgfscoring

import com.seldedex.bgfscoring.data.remote.BgfApi
import org.json.JSONObject
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import retrofit2.Response

/** A plain HTTP call to the stand-in server, as another device (or the organiser's desk) would make it. */
internal fun serverCall(base: String, method: String, path: String, body: JSONObject? = null, token: String? = null): JSONObject {
    val conn = URL(base + path).openConnection() as HttpURLConnection
    conn.requestMethod = method
    conn.setRequestProperty("Accept", "application/json")
    token?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
    if (body != null) {
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
    }
    check(conn.responseCode == 200) { "$method $path -> ${conn.responseCode}" }
    return JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
}

internal fun serverToken(base: String, email: String, password: String): String =
    serverCall(base, "POST", "auth/login", JSONObject().put("email", email).put("password", password)).getString("token")

/**
 * A BgfApi answering only the named calls (suspend calls answered at once, unless an answer suspends
 * through its continuation, the last argument); any other call fails the test.
 */
internal fun fakeApi(vararg answers: Pair<String, (Array<Any?>) -> Any?>): BgfApi {
    val byName = answers.toMap()
    return Proxy.newProxyInstance(BgfApi::class.java.classLoader, arrayOf(BgfApi::class.java)) { _, method, args ->
        byName[method.name]?.invoke(args ?: emptyArray()) ?: throw AssertionError("unexpected call ${method.name}")
    } as BgfApi
}
