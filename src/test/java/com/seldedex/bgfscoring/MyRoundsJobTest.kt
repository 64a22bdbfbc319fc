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

/** Job: the signed-in player's rounds and hole-by-hole card (routes me/rounds, me/rounds/{id}). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyRoundsJobTest {
    private fun submission(hole: Int, value: String) = JSONObject().put("submissions", JSONArray().put(
        JSONObject().put("client_uuid", "my-rounds-$hole").put("hole_number", hole).put("strokes", JSONObject().put("101", value)),
    ))

    @Test
    fun playerSeesRoundsAndCardsWithScoresSyncedByTheScorer() {
        AppHarness().use { app ->
            // The scorer's device syncs hole 6 of round 2 (flight 3) and a pick-up on hole 7 of the Stableford round.
            val base = app.app.getString(R.string.api_base_url)
            val scorer = serverToken(base, "scorer@bgf.test", "scorer123")
            for ((flight, body) in listOf(3 to submission(6, "3"), 5 to submission(7, "X"))) {
                val verdict = serverCall(base, "POST", "flights/$flight/scores", body, scorer).getJSONArray("results").getJSONObject(0)
                assertEquals("accepted", verdict.getString("status"))
            }

            app.signIn("player@bgf.test", "player123")
            app.ui.click("My rounds")
            app.ui.waitForText("Round 2 · In progress · 2025-06-13", exact = true)
            for (line in listOf("Round 1 · Signed off · 2025-06-12", "Round 1 · In progress · 2025-06-14")) {
                assertTrue(line, app.ui.has(line, exact = true))
            }
            app.screenshot("my-rounds")

            // Stroke play: par and strokes per hole, the synced hole 6 included, total 25.
            app.ui.click("Round 2 · In progress · 2025-06-13")
            app.ui.waitForText("Bulgarian Amateur Open · Round 2", exact = true)
            val card = app.ui.allTexts()
            fun row(label: String) = card.subList(card.indexOf(label) + 1, card.indexOf(label) + 20)
            assertEquals(listOf("4", "4", "3", "5", "4", "4", "3"), row("Par").take(7))
            assertEquals(listOf("5", "5", "3", "5", "4", "3", "–"), row("Score").take(7))
            assertEquals("25", row("Score")[18])
            app.screenshot("my-card-stroke")

            // Stableford: the pick-up shows X.
            app.ui.click("Back")
            app.ui.click("Round 1 · In progress · 2025-06-14")
            app.ui.waitForText("Sofia Stableford Cup · Round 1", exact = true)
            val stableford = app.ui.allTexts()
            fun sRow(label: String) = stableford.subList(stableford.indexOf(label) + 1, stableford.indexOf(label) + 20)
            assertEquals(listOf("6", "7", "5", "6", "6", "5", "X"), sRow("Score").take(7))
            app.screenshot("my-card-stableford")

            // With the server gone, opening a card shows the error instead of a card.
            app.ui.click("Back")
            app.server.stop()
            app.ui.click("Round 1 · Signed off · 2025-06-12")
            app.ui.waitForText("No connection.", exact = true)
            // Nor can the rounds be read: the list says so instead of "No rounds yet".
            app.ui.click("Back"); app.ui.click("Back")
            app.ui.click("My rounds")
            app.ui.waitForText("No connection.", exact = true)
            assertFalse(app.ui.has("No rounds yet"))
        }
    }
}
