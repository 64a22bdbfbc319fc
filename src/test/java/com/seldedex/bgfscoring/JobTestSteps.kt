package com.seldedex.bgfscoring

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.seldedex.bgfscoring.sync.ScoreSyncWorker
import java.time.Duration
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/* Steps shared by the sync, outbox and review job tests (not a part of the app). */

/** Taps the last clickable node that shows [text]: a keypad key or the lower card's button, below
 *  player rows whose position badge shows the same digit. */
internal fun ComposeFinder.clickLast(text: String) {
    val node = nodes().lastOrNull { text in texts(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        ?: throw AssertionError("no clickable '$text' in ${allTexts()}")
    node.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}

/** Waits for [text] to show, then taps it. */
internal fun ComposeFinder.tap(text: String, exact: Boolean = true) {
    waitForText(text, exact)
    click(text, exact)
}

/** On hole entry: selects [player] and keys [values] for them and the players after them. */
internal fun AppHarness.enter(player: String, vararg values: String) {
    ui.tap(player, exact = false)
    values.forEach { ui.clickLast(it) }
}

/** The system back button. */
internal fun AppHarness.back() {
    controller.get().onBackPressedDispatcher.onBackPressed()
    ui.idle()
}

/** Another device (a second scorer, the organiser) signing in and calling the server meanwhile. */
internal fun AppHarness.otherDevice(email: String, password: String, method: String, path: String, body: JSONObject) {
    val base = app.getString(R.string.api_base_url)
    serverCall(base, method, path, body, serverToken(base, email, password))
}

/** The app's one-shot syncs as WorkManager records them (the unique work SyncScheduler enqueues). */
internal fun AppHarness.syncRuns(): List<WorkInfo> =
    WorkManager.getInstance(app).getWorkInfosForUniqueWork(ScoreSyncWorker.UNIQUE_WORK).get()

/** Waits until [count] syncs have been enqueued and all of them ran to success. */
internal fun AppHarness.awaitSyncRuns(count: Int) = ui.waitUntil("$count successful syncs") {
    syncRuns().let { runs -> runs.size == count && runs.all { it.state == WorkInfo.State.SUCCEEDED } }
}

/**
 * The host's part of time passing: WorkManager holds a retried sync until its backoff is over on
 * the wall clock, then posts it to the main looper, whose clock Robolectric moves only when told.
 */
internal fun AppHarness.runDueSync() {
    val due = syncRuns().filter { !it.state.isFinished }.minOf { it.nextScheduleTimeMillis }
    while (System.currentTimeMillis() < due) Thread.sleep(50)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
}
