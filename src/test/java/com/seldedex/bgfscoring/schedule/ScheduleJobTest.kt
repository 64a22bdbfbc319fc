package com.seldedex.bgfscoring.schedule

import com.seldedex.bgfscoring.AppHarness
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 13: tournaments with their rounds on demand, cached, and a way back from a dead server. */
@RunWith(RobolectricTestRunner::class)
class ScheduleJobTest {
    @Test
    fun tournamentsExpandToCachedRoundsAndRetryAfterAnOutage() = AppHarness().use { app ->
        val ui = app.ui
        ui.waitForText("Email")
        ui.click("Schedule")
        ui.waitForText("2025-06-12 – 2025-06-13 · Stroke · In progress")
        ui.waitForText("2025-06-14 · Stableford · In progress")
        ui.waitForText("2025-07-05 · Stroke · Scheduled")

        ui.click("Bulgarian Amateur Open")
        ui.waitForText("Round 1 · 2025-06-12 · Tee times · Completed · 18 holes")
        ui.waitForText("Round 2 · 2025-06-13 · Shotgun · In progress · 18 holes")
        ui.click("Black Sea Championship")
        ui.waitForText("Round 1 · 2025-07-05 · Tee times · Scheduled · 18 holes")
        assertFalse(ui.has("Round 2 ·"))
        ui.click("Black Sea Championship")
        ui.waitUntil("collapsed") { !ui.has("Round 1 ·") }

        // With the server gone, a second expand still shows the cached rounds; a new one fails.
        app.server.stop()
        ui.click("Bulgarian Amateur Open")
        ui.waitForText("Round 2 · 2025-06-13")
        assertFalse(ui.has("No connection."))
        ui.click("Sofia Stableford Cup")
        ui.waitForText("No connection.")
        // A failed fetch caches nothing: once the server is back, expanding again loads the rounds.
        app.server.start()
        ui.click("Sofia Stableford Cup")
        ui.click("Sofia Stableford Cup")
        ui.waitForText("Round 1 · 2025-06-14 · Tee times · In progress · 18 holes")
        app.server.stop()

        ui.click("Back")
        ui.click("Schedule")
        ui.waitForText("Retry")
        assertFalse(ui.has("Bulgarian Amateur Open"))
        app.server.start()
        ui.click("Retry")
        ui.waitForText("Sofia Stableford Cup")
        assertFalse(ui.has("No connection."))
    }
}
