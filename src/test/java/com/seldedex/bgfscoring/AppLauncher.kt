package com.seldedex.bgfscoring

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric (not in the suite: the name doesn't match Surefire's *Test):
 *   mvn -q test -Dtest=AppLauncher
 * Starts the stand-in server, launches BgfScoringApp and MainActivity, prints the first screen's
 * texts and saves target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {
    @Test
    fun launch() {
        AppHarness().use { app ->
            app.ui.waitForText("Sign in")
            println("=== first screen: " + app.ui.allTexts())
            println("=== screenshot: " + app.screenshot("launch").absolutePath)
        }
    }
}
