package com.seldedex.bgfscoring

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Job 8, the outbox: holes the server turned down wait there: a correction of another device's
 * score until the scorer gives a reason (or discards theirs), a refused one (locked player) as
 * failed with the server's message until retried or discarded.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OutboxJobTest {
    /** The flight's marker (another device) records Georgi Ivanov's [strokes] on [hole]. */
    private fun AppHarness.marker(hole: Int, strokes: String) = otherDevice(
        "chief@bgf.test", "chief1234", "POST", "flights/5/scores",
        JSONObject("""{"submissions":[{"client_uuid":"marker-$hole","hole_number":$hole,"strokes":{"101":"$strokes"}}]}"""),
    )

    /** The organiser sets (or with null clears) Ivan Hristov's status. */
    private fun AppHarness.organiser(status: String?) = otherDevice(
        "admin@bgf.test", "admin123", "PUT", "admin/tournaments/2/players/203/status",
        JSONObject().put("status", status ?: JSONObject.NULL),
    )

    private fun AppHarness.openMatch1() {
        ui.tap("Sofia Stableford Cup")
        ui.tap("R1 · Match 1", exact = false)
        ui.waitForText("Ivan Hristov")
    }

    @Test
    fun turnedDownHolesAreSettledFromTheOutbox() {
        AppHarness().use { app ->
            app.signIn("scorer@bgf.test", "scorer123")
            app.ui.tap("Score a flight")
            app.openMatch1()

            // The flight's marker records hole 7 first; this phone's 6 for Georgi needs a reason.
            app.marker(7, "5")
            app.enter("Georgi Ivanov", "6", "4")
            app.ui.tap("Save & next hole")
            app.ui.tap("Needs attention · 1")
            app.ui.waitForText("Georgi Ivanov already has 5 on hole 7; a correction needs a reason.")
            app.screenshot("outbox-1-needs-reason")
            app.ui.tap("Give a reason")
            app.ui.waitForText("Hole 7 already has a score")
            assertFalse(app.ui.isEnabled("Replace this hole"))               // not without a reason
            app.ui.type("e.g. That count was short", "Mis-heard")
            app.ui.tap("Replace this hole")
            app.ui.waitForText("Everything is synced")

            // Hole 8: the marker again (this time the scorer keeps theirs); hole 9: Ivan Hristov
            // withdrawn by the organiser meanwhile.
            app.back()
            app.ui.waitForText("HOLE")
            app.marker(8, "4")
            app.organiser("withdrawn")
            app.enter("Georgi Ivanov", "5")
            app.ui.tap("Save & next hole")
            app.ui.waitForText("Needs attention · 1")
            app.enter("Ivan Hristov", "7")
            app.ui.tap("Save & next hole")
            app.ui.tap("Needs attention · 2")
            app.ui.waitForText("Ivan Hristov: Withdrawn - scoring is locked.")
            app.screenshot("outbox-2-failed")
            app.ui.clickLast("Discard")                                 // hole 8, the lower card
            app.ui.waitUntil("hole 8 discarded") { !app.ui.has("Give a reason") }
            app.organiser(null)
            app.ui.tap("Retry")
            app.ui.waitForText("Everything is synced")

            // The server's card (a fresh bundle): 6 with the reason, the marker's 4 kept, and 7.
            app.back()
            app.back()
            app.openMatch1()
            app.ui.tap("Review")
            app.ui.waitForText("Review their cards")
            fun hole(player: String, hole: Int) = app.ui.allTexts().let { it.getOrNull(it.indexOf("🇧🇬 $player").takeIf { i -> i >= 0 }?.plus(hole) ?: -1) }
            app.ui.waitUntil("the server's card") { hole("Georgi Ivanov", 8) == "4" }
            app.screenshot("outbox-3-review")
            assertEquals("6", hole("Georgi Ivanov", 7))
            assertEquals("7", hole("Ivan Hristov", 9))
            assertFalse(app.ui.has("Needs attention"))
        }
    }
}
