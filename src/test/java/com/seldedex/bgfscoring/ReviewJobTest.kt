package com.seldedex.bgfscoring

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Job 9, scorecard review and sign-off: each player's card from hole entry; signing off a complete
 * card confirms it on the server and the card follows; without a connection nothing is signed or
 * lost; back returns to the flight's hole entry.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ReviewJobTest {
    private fun AppHarness.review(tournament: String, flight: String, player: String) {
        ui.tap("Score a flight")
        ui.tap(tournament)
        ui.tap(flight, exact = false)
        ui.waitForText(player)
        ui.tap("Review")
        ui.waitForText("Review their cards")
        ui.waitForText(" of 18 holes")
    }

    /** The grid row of [player]: hole 1 to 18, then the total. */
    private fun AppHarness.row(player: String) = ui.allTexts().let { it.subList(it.indexOf(player) + 1, it.indexOf(player) + 20) }

    @Test
    fun cardsAreReviewedAndSignedOff() {
        AppHarness().use { app ->
            app.signIn("chief@bgf.test", "chief1234")

            // A Stableford flight in play: pick-ups show as X, and no card can be signed off yet.
            app.review("Sofia Stableford Cup", "R1 · Match 1", "Ivan Hristov")
            assertEquals(listOf("4", "7", "X", "5", "X", "X", "–"), app.row("🇮🇹 Luca Rossi").take(7))
            assertEquals("16", app.row("🇮🇹 Luca Rossi").last())
            assertFalse(app.ui.isEnabled("Sign off"))
            assertTrue(app.ui.has("Missing holes: 7, 8, 9"))
            app.screenshot("review-1-in-play")
            app.back()
            app.ui.waitForText("HOLE")
            assertTrue(app.ui.has("R1 · Match 1"))

            // A finished flight: three cards signed, Dimitar Kolev's complete and open.
            app.back()
            app.back()
            app.review("Bulgarian Amateur Open", "R1 · Group 2", "Dimitar Kolev")
            assertEquals("86", app.row("🇧🇬 Dimitar Kolev").last())
            assertEquals(3, app.ui.allTexts().count { it == "Signed off" })
            assertTrue(app.ui.has("18 of 18 holes · 86 strokes"))

            // Without a connection the card stays open and everything on it stays.
            app.server.stop()
            app.ui.tap("Sign off")
            app.ui.waitForText("Sign off Dimitar Kolev's card?")
            app.ui.clickLast("Sign off")
            app.ui.waitForText("Signing off needs a connection")
            assertEquals(3, app.ui.allTexts().count { it == "Signed off" })
            assertTrue(app.ui.has("18 of 18 holes · 86 strokes"))
            app.screenshot("review-2-offline")
            app.back()
            app.ui.waitForText("HOLE")
            assertTrue(app.ui.has("R1 · Group 2"))

            // Back online (the stand-in restarts without the old session: sign in again).
            app.server.start()
            app.back()
            app.back()
            app.ui.tap("Sign out")
            app.signIn("chief@bgf.test", "chief1234")
            app.review("Bulgarian Amateur Open", "R1 · Group 2", "Dimitar Kolev")
            app.ui.tap("Sign off")
            app.ui.waitForText("Sign off Dimitar Kolev's card?")
            app.ui.clickLast("Sign off")
            app.ui.waitUntil("the signed card") { app.ui.allTexts().count { it == "Signed off" } == 4 }
            app.screenshot("review-3-signed")
        }
    }
}
