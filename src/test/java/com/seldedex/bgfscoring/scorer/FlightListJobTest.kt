package com.seldedex.bgfscoring.scorer

import com.seldedex.bgfscoring.AppHarness
import com.seldedex.bgfscoring.clickLast
import com.seldedex.bgfscoring.otherDevice
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job: the scorer's flight list (route `flights`), run from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FlightListJobTest {

    @Test
    fun scorerPicksFiltersRefreshesAndDownloadsFlights() {
        AppHarness().use { app ->
            val ui = app.ui
            // Another user on this phone (chief: admin + scorer, sees all of the Open's flights) queues a
            // score on Group B with the server down (so no sync can take it), then signs out.
            app.signIn("chief@bgf.test", "chief1234")
            ui.click("Score a flight")
            ui.waitForText("Group 2")
            assertTrue(ui.has("All synced"))
            ui.click("R2")
            ui.click("R2 · Group B")
            ui.waitForText("Andreas Mueller", exact = false)
            app.server.stop()
            ui.click("Andreas Mueller", exact = false)
            app.ui.clickLast("4")
            ui.click("Save & next hole")
            ui.waitForText("1 queued")
            ui.click("Back"); ui.waitForText("R2 · Group A"); ui.click("Back")
            app.server.start()
            ui.click("Sign out")

            // The scorer: the first of their tournaments is adopted; a flight the server does not list
            // for them (Group 2) goes, the one with a queued score (Group B) stays. (Were a sync to run,
            // the server would refuse chief's hole to this scorer: then it needs attention.)
            app.signIn("scorer@bgf.test", "scorer123")
            ui.click("Score a flight")
            ui.waitForText("R2 · Group A")
            ui.waitUntil("prune") { !ui.has("Group 2") }
            assertTrue(ui.has("R2 · Group B") && (ui.has("1 queued") || ui.has("Needs attention · 1")))
            assertTrue(ui.has("Bulgarian Amateur Open") && ui.has("R1 · Group 1"))
            assertTrue(ui.has("8:00 AM") && ui.has("Hole 1") && ui.has("🇧🇬 Maria Dimitrova"))
            assertTrue(ui.has("Bulgarian Amateur Open · Official · Thru 5 of 18"))
            app.screenshot("flights-list")

            // Search narrows and clears; a search with no match says so.
            ui.type("Search flights or players", "Mueller")
            ui.waitUntil("search") { !ui.has("R2 · Group A") && ui.has("R2 · Group B") }
            ui.type("Mueller", "nobody")
            ui.waitForText("No matching flights")
            ui.click("Clear search")
            ui.waitForText("R2 · Group A")

            // Another tournament, remembered across a restart; "download all" makes it ready offline. A round
            // picked under the first (R2) does not carry over to one that has no such round.
            ui.click("R2")
            ui.waitUntil("R2 filter") { !ui.has("R1 · Group 1") }
            ui.click("Sofia Stableford Cup")
            ui.waitForText("R1 · Match 1")
            assertFalse(ui.has("R2 · Group A"))
            app.relaunch()
            app.ui.click("Score a flight")
            app.ui.waitForText("R1 · Match 1")
            app.ui.click("Download all for offline")
            app.ui.waitForText("Ready offline · just now")
            app.ui.waitForText("All 1 ready to score without signal")
            app.screenshot("flights-downloaded")

            // Refresh re-reads the server: the organiser renames the flight.
            app.otherDevice("admin@bgf.test", "admin123", "PUT", "admin/tournaments/2/flights/5",
                JSONObject("""{"label":"Match One","tee_time":"08:30","starting_hole":1,"scorer_mode":"official"}"""))
            app.ui.click("Refresh")
            app.ui.waitForText("R1 · Match One")

            // Server down: the round filter still narrows (no fetch), refresh keeps the cached flights
            // and says it is offline.
            app.ui.click("Bulgarian Amateur Open")
            app.ui.waitForText("R2 · Group A")
            app.server.stop()
            app.ui.click("R1")
            app.ui.waitUntil("round filter") { !app.ui.has("R2 · Group A") && app.ui.has("R1 · Group 1") }
            assertFalse(app.ui.has("No signal", exact = false))
            app.ui.click("Refresh")
            app.ui.waitForText("No signal — showing the flights saved on this phone.")
            assertTrue(app.ui.has("R1 · Group 1"))
            app.screenshot("flights-offline")
            Unit
        }
    }
}
