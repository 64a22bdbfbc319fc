package com.seldedex.bgfscoring

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job: the organiser's flights (route admin/flights): edit a flight, its players and a player's status. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AdminFlightsJobTest {
    @Test
    fun organiserEditsAFlightItsPlayersAndAPlayersStatus() {
        AppHarness().use { app ->
            app.signIn("admin@bgf.test", "admin123")
            app.ui.click("Organiser")
            app.ui.waitForText("Tee 08:00 · Hole 1 start · Thru 18 · Rumen Dimov", exact = true)
            assertTrue(app.ui.has("R2 · Group A", exact = true))
            assertTrue(app.ui.has("Hole 1 start · Thru 5 · Rumen Dimov", exact = true))
            app.screenshot("admin-flights")

            // The editor of Group 1 (full, 4/4) lists its eligible player, who can't be added yet.
            app.ui.click("Edit")
            app.ui.waitFor("eligible players") { "🇧🇬 Petar Angelov" in it && "Players (4/4)" in it }
            assertFalse("Add on a full flight", app.ui.isEnabled("Add"))
            // A malformed tee time and an out-of-range starting hole are flagged and block Save.
            app.ui.type("Tee time (HH:mm)", "8:5")
            app.ui.type("Starting hole", "19")
            app.ui.waitFor("field errors") { "Use 24-hour HH:mm, e.g. 09:30" in it && "A hole from 1 to 18" in it }
            assertFalse("Save with field errors", app.ui.isEnabled("Save"))
            // Remove Elena (she becomes eligible), add Petar (full again), then save a good schedule.
            app.ui.click("Remove", index = 3)
            app.ui.waitFor("removal") { "Players (3/4)" in it && "🇧🇬 Elena Petrova" in it.subList(it.indexOf("Eligible players"), it.size) }
            app.ui.click("Add", index = 1)
            app.ui.waitFor("addition") { "Players (4/4)" in it && "🇧🇬 Petar Angelov" in it.subList(it.indexOf("Players (4/4)"), it.indexOf("Eligible players")) }
            app.ui.type("Tee time (HH:mm)", "07:45")
            app.ui.type("Starting hole", "10")
            app.ui.click("Save")
            app.ui.waitForText("Tee 07:45 · Hole 10 start · Thru 18 · Rumen Dimov", exact = true)
            val group1 = app.ui.allTexts().let { it.subList(it.indexOf("R1 · Group 1"), it.indexOf("R1 · Group 2")) }
            assertTrue(group1.toString(), "🇧🇬 Petar Angelov" in group1 && "🇧🇬 Elena Petrova" !in group1)

            // Maria is disqualified from round 2: her status shows in the round-2 flight only.
            app.ui.click("Status", index = 1)
            app.ui.waitFor("status dialog") { "From round" in it }
            app.ui.type("Status, e.g. WD or DQ", "DQ")
            app.ui.click("R2")
            app.ui.type("Reason", "Wrong ball")
            app.ui.click("Save")
            app.ui.waitUntil("DQ in round 2") { app.ui.has("DQ", exact = true) }
            val texts = app.ui.allTexts()
            assertEquals("🇧🇬 Maria Dimitrova", texts[texts.indexOf("DQ") - 1])
            assertTrue(texts.indexOf("DQ") > texts.indexOf("R2 · Group A"))
            app.screenshot("admin-flights-saved")

            // The server holds the edits: a fresh read of the flights (as on reopening) shows them.
            val base = app.app.getString(R.string.api_base_url)
            val flights = serverCall(base, "GET", "admin/tournaments/1/flights", token = serverToken(base, "admin@bgf.test", "admin123"))
                .getJSONArray("data")
            val flight1 = flights.getJSONObject(0)
            assertEquals("07:45", flight1.getString("tee_time"))
            assertEquals(10, flight1.getInt("starting_hole"))
            assertEquals(listOf(101L, 102L, 103L, 109L), (0 until 4).map { flight1.getJSONArray("players").getJSONObject(it).getLong("player_id") })

            // Another tournament can be picked.
            app.ui.click("Sofia Stableford Cup")
            app.ui.waitForText("R1 · Match 2", exact = true)
        }
    }
}
