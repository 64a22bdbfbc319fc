package com.seldedex.bgfscoring

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.seldedex.bgfscoring.data.remote.BgfApi
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import retrofit2.Response

/** Compose nodes of every window, dialogs included (ComposeFinder reads the activity's window only). */
internal object AllWindows {
    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    private fun roots(v: View): List<ViewRootForTest> =
        (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        return windowViews().flatMap { roots(it) }
            .flatMap { r -> r.measureAndLayoutForTest(); all(r.semanticsOwner.rootSemanticsNode) }
    }

    private fun texts(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text) ?: emptyList()).map { it.text } +
            (n.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList())

    fun allTexts(): List<String> = nodes().flatMap { texts(it) }

    /** Waits until [check] holds over the texts of all windows. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, check: (List<String>) -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!check(allTexts())) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what in ${allTexts()}")
            Thread.sleep(20)
        }
    }

    /** Whether the first clickable node whose text is [text] is enabled. */
    fun isEnabled(text: String): Boolean {
        val node = nodes().firstOrNull { text in texts(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: throw AssertionError("no clickable '$text' in ${allTexts()}")
        return node.config.getOrNull(SemanticsProperties.Disabled) == null
    }

    /** Clicks the [index]-th clickable, enabled node whose text is [text]. */
    fun click(text: String, index: Int = 0) {
        val node = nodes().filter {
            text in texts(it) && it.config.getOrNull(SemanticsActions.OnClick) != null &&
                it.config.getOrNull(SemanticsProperties.Disabled) == null
        }.getOrNull(index) ?: throw AssertionError("no clickable '$text' #$index in ${allTexts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types into the text field labelled [label]. */
    fun type(label: String, value: String) {
        val node = nodes().firstOrNull { label in texts(it) && it.config.getOrNull(SemanticsActions.SetText) != null }
            ?: throw AssertionError("no text field '$label' in ${allTexts()}")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        shadowOf(Looper.getMainLooper()).idle()
    }
}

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
    val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
    return JSONObject(stream.bufferedReader().use { it.readText() })
}

internal fun serverToken(base: String, email: String, password: String): String =
    serverCall(base, "POST", "auth/login", JSONObject().put("email", email).put("password", password)).getString("token")

/** A BgfApi answering only the named calls (suspend calls answered at once); any other call fails the test. */
internal fun fakeApi(vararg answers: Pair<String, (Array<Any?>) -> Response<*>>): BgfApi {
    val byName = answers.toMap()
    return Proxy.newProxyInstance(BgfApi::class.java.classLoader, arrayOf(BgfApi::class.java)) { _, method, args ->
        byName[method.name]?.invoke(args ?: emptyArray()) ?: throw AssertionError("unexpected call ${method.name}")
    } as BgfApi
}
