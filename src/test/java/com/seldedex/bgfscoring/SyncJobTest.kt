package com.seldedex.bgfscoring

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.seldedex.bgfscoring.sync.ScoreSyncWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Job 7, background sync: saved holes go out through WorkManager (ScoreSyncWorker made by the
 * app's HiltWorkerFactory); without the server they wait and the worker retries; a 401 leaves them
 * untouched; once the server is back they reach it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SyncJobTest {
    @Test
    fun savedHolesReachTheServerThroughWorkManager() {
        AppHarness().use { app ->
            // The periodic sync is scheduled at start, once: a later start's call keeps it (KEEP).
            val wm = WorkManager.getInstance(app.app)
            val periodic = wm.getWorkInfosForUniqueWork(ScoreSyncWorker.PERIODIC_WORK).get().single()
            assertFalse(periodic.state.isFinished)
            app.app.syncScheduler.schedulePeriodicSync()
            assertEquals(listOf(periodic.id), wm.getWorkInfosForUniqueWork(ScoreSyncWorker.PERIODIC_WORK).get().map { it.id })

            app.signIn("scorer@bgf.test", "scorer123")
            app.ui.tap("Score a flight")
            app.ui.tap("R2 · Group A", exact = false)
            app.ui.waitForText("Elena Petrova")
            app.enter("Georgi Ivanov", "4", "5")                        // hole 6
            app.ui.tap("Save & next hole")
            app.awaitSyncRuns(1)
            app.ui.waitForText("All synced")
            app.screenshot("sync-1-hole-synced")

            // Server unreachable: the hole stays queued and the worker asks to retry.
            app.server.stop()
            app.enter("Georgi Ivanov", "3")                             // hole 7
            app.ui.tap("Save & next hole")
            app.ui.waitUntil("a retried sync") {
                app.syncRuns().any { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 }
            }
            app.ui.tap("1 queued")
            app.ui.waitForText("Waiting to send · 1 attempt(s)")
            app.screenshot("sync-2-outbox-waiting")

            // The stand-in comes back without the old session: the retry meets a 401, which ends
            // the run and the session, and leaves the row as it was.
            app.server.start()
            app.runDueSync()
            app.ui.waitUntil("the retry to finish") { app.syncRuns().all { it.state == WorkInfo.State.SUCCEEDED } }
            app.signIn("scorer@bgf.test", "scorer123")
            app.ui.tap("Score a flight")
            app.ui.tap("1 queued")
            app.ui.waitForText("Waiting to send · 1 attempt(s)")

            // The next saved hole takes the waiting one along.
            app.back()
            app.ui.tap("R2 · Group A", exact = false)
            app.ui.waitForText("Elena Petrova")
            app.enter("Georgi Ivanov", "6")                             // hole 8
            app.ui.tap("Save & next hole")
            app.awaitSyncRuns(3)
            app.ui.waitForText("All synced")

            // The server has both: the player's own card.
            app.back()
            app.back()
            app.ui.tap("Sign out")
            app.signIn("player@bgf.test", "player123")
            app.ui.tap("My rounds")
            app.ui.tap("Round 2", exact = false)
            app.ui.waitForText("Score", exact = true)
            app.screenshot("sync-3-player-card")
            val texts = app.ui.allTexts()
            val scores = texts.drop(texts.indexOf("Score") + 1).take(18)
            assertEquals(listOf("3", "6"), scores.subList(6, 8))
        }
    }
}
