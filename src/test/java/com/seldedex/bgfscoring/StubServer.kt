package com.seldedex.bgfscoring

import android.content.Context
import java.io.Closeable
import java.net.URI

/**
 * Starts the stand-in server of stubs/ (a fresh copy of its seed data) on the port of the app's
 * base-URL setting, so the app under test talks to it as it would to its real server.
 */
class StubServer(context: Context) : Closeable {
    private val port = URI(context.getString(R.string.api_base_url)).port
    private var process: Process? = null

    init { start() }

    fun start() {
        val p = ProcessBuilder("python3", "stubs/server.py", "--port", "$port").redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader()
        val first = out.readLine() ?: error("stub server did not start")
        check("listening" in first) { first }
        Thread { out.forEachLine { println("[stub] $it") } }.apply { isDaemon = true }.start()
        process = p
    }

    /** Stops the server: the app then meets a refused connection, as when it is offline. */
    fun stop() {
        process?.let { it.destroy(); it.waitFor() }
        process = null
    }

    override fun close() = stop()
}
