package com.seldedex.bgfscoring

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.io.Closeable
import java.io.File

/**
 * The app as a user starts it: the stand-in server running, BgfScoringApp (already created by
 * Robolectric, the host) and MainActivity launched with the real Hilt graph, Room and WorkManager.
 */
class AppHarness : Closeable {
    val app = RuntimeEnvironment.getApplication() as BgfScoringApp
    val server = StubServer(app)
    var controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
        private set
    val ui get() = ComposeFinder(controller.get())

    /** A new activity on the same application, as after the user leaves and reopens the app. */
    fun relaunch() {
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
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
        // WorkManager keeps its instance in statics, which outlive Robolectric's per-test application.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
