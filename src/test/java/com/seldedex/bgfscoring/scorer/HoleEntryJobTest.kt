package com.seldedex.bgfscoring.scorer

import android.database.sqlite.SQLiteDatabase
import androidx.work.WorkManager
import com.seldedex.bgfscoring.AppHarness
import com.seldedex.bgfscoring.clickLast
import com.seldedex.bgfscoring.data.local.BgfDatabase
import com.seldedex.bgfscoring.sync.ScoreSyncWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job: hole-by-hole entry (route `flights/{id}/holes`), from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HoleEntryJobTest {

    @Test
    fun scorerEntersCorrectsAndSavesHoles() {
        AppHarness().use { app ->
            val ui = app.ui
            app.signIn("scorer@bgf.test", "scorer123")
            ui.click("Score a flight")

            // Stroke play, every card signed off: opens on hole 18, rows locked, no X on the pad.
            ui.waitForText("R1 · Group 1")
            ui.click("R1 · Group 1")
            ui.waitForText("Card signed off — scoring locked")
            assertTrue(ui.has("Par 5  ·  SI 6  ·  520y"))
            assertEquals(4, ui.allTexts().count { it == "Card signed off — scoring locked" })
            assertFalse(ui.has("X", exact = true))
            app.ui.clickLast("4")
            ui.click("Save hole")
            assertTrue(ui.has("All synced") && !ui.has("HCP"))
            app.screenshot("holes-locked")
            ui.click("Back")

            // Stableford: opens on the hole after the flight's current hole (6). From here on the server
            // is down, so every save stays queued on the phone whether or not a sync runs.
            ui.waitForText("R1 · Group 1")
            ui.click("Sofia Stableford Cup")
            ui.waitForText("R1 · Match 1")
            ui.click("R1 · Match 1")
            ui.waitForText("Par 5  ·  SI 7  ·  505y")
            assertEquals("7", ui.allTexts()[ui.allTexts().indexOf("HOLE") + 1])
            ui.waitForText("HCP 5.4  ·  CH 6")
            app.server.stop()
            ui.click("Georgi Ivanov", exact = false)
            app.ui.clickLast("5")          // Georgi, then the selection moves on to Viktoria...
            app.ui.clickLast("X")          // ...who picks up, then Luca
            app.ui.clickLast("7")
            ui.waitForText("HCP 5.4  ·  CH 6  ·  2 pts")
            assertTrue(ui.has("HCP 22.4  ·  CH 24  ·  0 pts") && ui.has("HCP 14.2  ·  CH 15  ·  1 pts"))
            app.screenshot("holes-keyed")
            ui.click("Save & next hole")
            ui.waitForText("Par 4  ·  SI 13  ·  350y")   // hole 8
            ui.waitForText("1 queued")

            // Changing a score the server holds (hole 6: Georgi 5) asks for a reason; cancel gives the
            // draft back, a reason saves it.
            ui.click("Previous hole"); ui.click("Previous hole")
            ui.waitForText("Par 3  ·  SI 15  ·  185y")   // hole 6
            ui.click("Georgi Ivanov", exact = false)
            app.ui.clickLast("6")
            ui.click("Save & next hole")
            ui.waitForText("Change a recorded score?", exact = true)
            assertTrue(ui.has("🇧🇬 Georgi Ivanov:  5 → 6", exact = true))
            ui.click("Cancel")
            ui.waitUntil("draft back on hole 6") { !ui.has("Change a recorded score?") && ui.has("Par 3  ·  SI 15  ·  185y") }
            assertEquals("6", ui.texts(ui.find("Georgi Ivanov", exact = false)!!).last())
            assertTrue(ui.has("1 queued"))
            ui.click("Save & next hole")
            ui.waitForText("Change a recorded score?", exact = true)
            ui.click("Typo")
            ui.click("Save with reason")
            ui.waitForText("2 queued")

            // Tee times, current hole 7 (never moved back by the hole-6 correction): hole 10 is out of
            // reach, and the notice leads to hole 8.
            ui.click("Next hole"); ui.click("Next hole"); ui.click("Next hole")
            ui.waitForText("Hole 10 is too far ahead")
            app.screenshot("holes-unreachable")
            ui.click("Go to hole 8")
            ui.waitForText("Par 4  ·  SI 13  ·  350y")

            // Reopened offline, the cached flight says so and still takes a hole.
            ui.click("Back")
            ui.waitForText("Sofia Stableford Cup · Official · Thru 7 of 18")
            ui.click("R1 · Match 1")
            ui.waitForText("No signal — working from this phone's copy", exact = false)
            ui.waitForText("Par 4  ·  SI 13  ·  350y")   // reopens on hole 8
            ui.click("Luca Rossi", exact = false)
            app.ui.clickLast("4")
            ui.click("Save & next hole")
            ui.waitForText("3 queued")
            app.screenshot("holes-offline")

            // On the phone: one outbox row per saved hole (the correction with its reason), pending
            // score rows, the flight's current hole at 8, and a sync asked of WorkManager.
            assertEquals(
                listOf("""7 {"101":"5","201":"X","202":"7"} null""", """6 {"101":"6"} Typo""", """8 {"202":"4"} null"""),
                query(app, "SELECT holeNumber || ' ' || strokesJson || ' ' || IFNULL(reason, 'null') " +
                    "FROM pending_submissions ORDER BY id"),
            )
            assertEquals(listOf("5"), query(app, "SELECT COUNT(*) FROM score_entries WHERE syncState = 'Pending'"))
            assertEquals(listOf("8"), query(app, "SELECT currentHole FROM cached_flights WHERE flightId = 5"))
            assertTrue(WorkManager.getInstance(app.app).getWorkInfosForUniqueWork(ScoreSyncWorker.UNIQUE_WORK)
                .get(10, TimeUnit.SECONDS).isNotEmpty())
        }
    }

    /** The app's own database, read as it stands on the phone. */
    private fun query(app: AppHarness, sql: String): List<String> {
        val path = app.app.getDatabasePath(BgfDatabase.NAME).path
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery(sql, null).use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } }
        }
    }
}
