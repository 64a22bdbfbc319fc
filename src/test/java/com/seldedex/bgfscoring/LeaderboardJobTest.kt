package com.seldedex.bgfscoring

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job: the live leaderboard (polling fallback) and a player's scorecard, without signing in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LeaderboardJobTest {
    /** The texts of [name]'s table row: position, player, (thru), then the scoring cells. */
    private fun AppHarness.row(name: String, cells: Int): List<String> {
        val texts = ui.allTexts()
        val at = texts.indexOfFirst { it.endsWith(name) }
        return texts.subList(at - 1, at + 1 + cells)
    }

    /** Waits until [name]'s row reads [expected] (the table is re-read in the background). */
    private fun AppHarness.waitRow(name: String, expected: List<String>, timeoutMs: Long = 15_000) =
        ui.waitUntil("$name's row $expected", timeoutMs) { runCatching { row(name, expected.size - 2) == expected }.getOrDefault(false) }

    @Test
    fun leaderboardFollowsChoicesUpdatesByPollingAndOpensAScorecard() {
        AppHarness().use { app ->
            app.ui.waitForText("Sign in")
            app.ui.click("Leaderboards")
            // The first tournament (stroke play, gross): pos, flagged name, thru, to par, R1, R2, total.
            app.ui.waitForText("Polling", exact = true)
            app.waitRow("Georgi Ivanov", listOf("1", "🇧🇬 Georgi Ivanov", "Thru 5", "+8", "78", "22", "100"))
            assertEquals(listOf("WD", "🇧🇬 Dimitar Kolev", "+14", "86", "–", "86"), app.row("Dimitar Kolev", 4))
            assertFalse("Stableford in stroke play", app.ui.isEnabled("Stableford"))
            app.screenshot("leaderboard-gross")

            // Net: the server's net standings, ties marked.
            app.ui.click("Net")
            app.waitRow("Andreas Mueller", listOf("T2", "🇩🇪 Andreas Mueller", "Thru 3", "+7", "79", "12", "91"))
            assertEquals(listOf("T2", "🇧🇬 Stefan Todorov"), app.row("Stefan Todorov", 0))
            // Round 1 alone: to par, thru, score.
            app.ui.click("R1")
            app.waitRow("Dimitar Kolev", listOf("1", "🇧🇬 Dimitar Kolev", "-3", "F", "69"))
            assertTrue(app.ui.has("Rounds 1/2", exact = true) && app.ui.has("Score", exact = true))

            // A Stableford event reads on its own (net) basis: points, with Stableford its only choice.
            app.ui.click("Sofia Stableford Cup")
            app.waitRow("Viktoria Stoyanova", listOf("1", "🇧🇬 Viktoria Stoyanova", "Thru 6", "18", "18", "26"))
            assertTrue(app.ui.has("Pts", exact = true))
            assertTrue(app.ui.isEnabled("Stableford"))
            assertFalse(app.ui.isEnabled("Gross") || app.ui.isEnabled("Net"))
            app.screenshot("leaderboard-stableford")
            // Unpublished results show the empty state.
            app.ui.click("Black Sea Championship")
            app.ui.waitForText("Results not published yet", exact = true)

            // Back on the stroke event, a score the scorer's device syncs shows at the next poll.
            app.ui.click("Bulgarian Amateur Open")
            app.waitRow("Andreas Mueller", listOf("T2", "🇩🇪 Andreas Mueller", "Thru 3", "+7", "79", "12", "91"))
            app.ui.click("Gross")
            app.waitRow("Georgi Ivanov", listOf("1", "🇧🇬 Georgi Ivanov", "Thru 5", "+8", "78", "22", "100"))
            val base = app.app.getString(R.string.api_base_url)
            val body = JSONObject().put("submissions", JSONArray().put(JSONObject().put("client_uuid", "lb-1")
                .put("hole_number", 6).put("strokes", JSONObject().put("101", "3"))))
            serverCall(base, "POST", "flights/3/scores", body, serverToken(base, "scorer@bgf.test", "scorer123"))
            app.waitRow("Georgi Ivanov", listOf("1", "🇧🇬 Georgi Ivanov", "Thru 6", "+7", "78", "25", "103"), timeoutMs = 25_000)

            // A row opens the player's scorecard: per round hole by hole against par, total, to par.
            app.ui.click("🇧🇬 Georgi Ivanov")
            app.ui.waitForText("Thru 18 · +6", exact = true)
            val card = app.ui.allTexts()
            assertTrue(card.contains("Men · Pos 1") && card.contains("To par +7 · Total 103"))
            val round1 = card.subList(card.indexOf("Round 1"), card.indexOf("Round 2"))
            val par = round1.indexOf("Par")
            val score = round1.indexOf("Score")
            assertEquals("72", round1[par + 19])
            assertEquals(listOf("4", "4", "4", "4", "5", "4", "2"), round1.subList(score + 1, score + 8))
            assertEquals("78", round1[score + 19])
            val round2 = card.subList(card.indexOf("Round 2"), card.size)
            assertEquals(listOf("3", "–", "–"), round2.subList(round2.indexOf("Score") + 6, round2.indexOf("Score") + 9))
            assertTrue(round2.contains("Thru 6 · +1"))
            app.screenshot("player-scorecard")
        }
    }
}
