package com.seldedex.bgfscoring

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.Closeable
import java.io.File

/**
 * The app as a user starts it: the stand-in server running, BgfScoringApp (already created by
 * Robolectric, the host) and MainActivity launched with the real Hilt graph, Room and WorkManager.
 */
class AppHarness : Closeable {
    val app = RuntimeEnvironment.getApplication() as BgfScoringApp
    val server = StubServer(app)

    init { validateNetwork() }

    var controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
        private set
    val ui get() = ComposeFinder(controller.get())

    /** A new activity on the same application, as after the user leaves and reopens the app. */
    fun relaunch() {
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * The host's part of WorkManager's network constraint: CONNECTED needs a validated network
     * (API 26+), which Robolectric's default network is not, so queued syncs would never run.
     * Marks the network validated and tells WorkManager's callback, registered once it tracks the
     * periodic sync that BgfScoringApp schedules (waited for, so the change cannot be missed).
     */
    private fun validateNetwork() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val network = cm.activeNetwork!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        val end = System.currentTimeMillis() + 5_000
        while (shadowOf(cm).networkCallbacks.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        shadowOf(cm).networkCallbacks.toList().forEach { it.onCapabilitiesChanged(network, caps) }
    }

    fun signIn(email: String, password: String, landsOn: String = "Sign out") {
        ui.waitForText("Sign in")
        ui.type("Email", email)
        ui.type("Password", password)
        ui.click("Sign in")
        ui.waitForText(landsOn)
    }

    fun screenshot(name: String): File {
        val view = controller.get().window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        val out = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }

    override fun close() {
        controller.pause().stop().destroy()
        // Runs what Compose posted while tearing down; Robolectric would drop it and leave Compose's
        // JVM-wide dispatcher waiting for it in the next test.
        ui.idle()
        server.stop()
        // WorkManager's statics are reset before each test's application by FreshWorkManagerPerTest.
    }
}
