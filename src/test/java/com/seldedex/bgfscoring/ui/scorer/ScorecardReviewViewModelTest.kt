/*
 * Builds a ScoringRepository over in-memory Room and the app's own Retrofit and JSON providers,
 * with an OkHttp interceptor answering every GET with the flight bundle and every other request
 * with whatever confirm yields. The test stores the bundle, adds an unsynced local correction,
 * opens the review for flight 5 and polls its state with await while confirm moves from a refusal
 * to a network failure to success. annSigned changes the bundle served on the next GET, so the
 * last sign-off sees the server report Ann as confirmed.
 */
package com.seldedex.bgfscoring.ui.scorer

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import com.seldedex.bgfscoring.data.local.BgfDatabase
import com.seldedex.bgfscoring.data.local.ScoreEntryEntity
import com.seldedex.bgfscoring.data.repository.ScoringRepository
import com.seldedex.bgfscoring.di.AppModule
import com.seldedex.bgfscoring.sync.SyncScheduler
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The review's cards and sign-off branches, over Room in memory and the app's Retrofit stack, whose
 * requests an interceptor answers in place of the server (a 3-hole Stableford round).
 */
@RunWith(RobolectricTestRunner::class)
class ScorecardReviewViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    private val json = AppModule.provideJson()
    /**
     * allowMainThreadQueries lets the test and the view model query the database on the
     * Robolectric main thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, BgfDatabase::class.java).allowMainThreadQueries().build()

    /**
     * Read each time the bundle is built, so setting it later changes only later GETs.
     */
    private var annSigned = false
    private var confirm: () -> Pair<Int, String> = { 200 to """{"message":"Round confirmed."}""" }
    /**
     * Ann has 5, a pick-up and 4 on holes 1 to 3; Bo has only hole 1 and a lock reason.
     */
    private fun bundle() = """{"data":{"flight":{"id":5},"round":{"id":21,"round_number":1,"holes_count":3},
        "tournament":{"id":2,"name":"Cup","scoring_format":"stableford"},
        "holes":[{"hole_number":1,"par":4},{"hole_number":2,"par":5},{"hole_number":3,"par":3}],
        "players":[{"player_id":1,"name":"Ann","confirmed":$annSigned},{"player_id":2,"name":"Bo","lock_reason":"Withdrawn"}],
        "scores":[{"player_id":1,"hole_number":1,"strokes":5},{"player_id":1,"hole_number":2,"picked_up":true},
                  {"player_id":1,"hole_number":3,"strokes":4},{"player_id":2,"hole_number":1,"strokes":6}]}}"""

    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        // Sign-off is the only non-GET request here; a confirm that throws makes the call itself
        // fail with that IOException.
        val (code, body) = if (request.method == "GET") 200 to bundle() else confirm()
        Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("HTTP $code")
            .body(body.toResponseBody("application/json".toMediaType())).build()
    }.build()
    private val repository = ScoringRepository(
        AppModule.provideBgfApi(AppModule.provideRetrofit(context, client, json)),
        db.flightDao(), db.scoreDao(), db.outboxDao(), SyncScheduler(context), json,
    )

    /**
     * The view model's work finishes off the test thread, so this idles the main looper every 10
     * ms for up to 5 seconds and fails with the last state if the check never holds.
     */
    private fun ScorecardReviewViewModel.await(what: String, check: (ScorecardReviewUiState) -> Boolean): ScorecardReviewUiState {
        val end = System.currentTimeMillis() + 5_000
        while (!check(state.value)) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("no $what in ${state.value}")
            Thread.sleep(10)
        }
        return state.value
    }

    @After
    fun close() = db.close()

    @Test
    fun cardsShowTheLatestValuesAndSignOffFollowsTheServer() {
        runBlocking {
            // Stores the served bundle in Room before the view model reads it.
            repository.refreshBundle(5)
            // Ann's hole 3 was corrected here (3) and not yet synced over the server's 4.
            db.scoreDao().upsert(ScoreEntryEntity(21, 1, 3, 5, 4, false, null, 3, false, true, "Pending", "u1", 0))
        }
        val vm = ScorecardReviewViewModel(repository, SavedStateHandle(mapOf("flightId" to 5L)))
        val cards = vm.await("cards") { it.cards.size == 2 }.cards
        val (ann, bo) = cards
        // Hole 2 shows X for the pick-up and hole 3 the local 3 over the server's 4; the total 8
        // is 5 plus 3, the pick-up adding no strokes while still counting among the 3 holes
        // entered.
        assertEquals(mapOf(1 to "5", 2 to "X", 3 to "3"), ann.holes)
        assertEquals(listOf(8, 3), listOf(ann.totalStrokes, ann.holesEntered))
        assertTrue(ann.canSignOff)
        // Bo's lock reason blocks his card and is shown with a fixed suffix.
        assertFalse(bo.canSignOff)
        assertEquals("Withdrawn — this card can't be signed off.", bo.blockedReason)
        assertEquals(mapOf(1 to 4, 2 to 5, 3 to 3), vm.state.value.pars)

        confirm = { 422 to """{"message":"Missing holes: 3","code":"incomplete"}""" }
        vm.signOff(1)
        // A 422 shows the server's own message as the error.
        vm.await("the server's refusal") { it.error == "Missing holes: 3" }

        confirm = { throw IOException("offline") }
        vm.signOff(1)
        // A failed connection gives a connection message and leaves Ann unconfirmed.
        vm.await("the connection message") { it.error?.startsWith("Signing off needs a connection") == true }
        assertFalse(vm.state.value.cards.first().confirmed)

        confirm = { 200 to """{"message":"Round confirmed."}""" }
        annSigned = true
        vm.signOff(1)
        // After success the refreshed bundle now lists Ann as confirmed.
        val signed = vm.await("Ann signed") { it.cards.first().confirmed }.cards.first()
        // The refreshed bundle keeps the unsynced correction.
        assertEquals("3", signed.holes[3])
    }
}
