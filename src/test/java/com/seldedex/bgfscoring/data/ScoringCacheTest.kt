/*
 * Exercises the flight cache DAO and ScoringRepository.correctionsFor on an in-memory Room
 * database that allows main-thread queries, so suspend DAOs can run inside runBlocking. The first
 * test seeds rounds and flights for two tournaments plus outbox rows. It then checks that both
 * prune queries spare flights with queued submissions and that the current hole only moves
 * forward. The second test caches server scores for one hole and compares a keyed draft against
 * them.
 */
package com.seldedex.bgfscoring.data

import androidx.room.Room
import com.seldedex.bgfscoring.data.local.BgfDatabase
import com.seldedex.bgfscoring.data.local.CachedFlightEntity
import com.seldedex.bgfscoring.data.local.CachedRoundEntity
import com.seldedex.bgfscoring.data.local.PendingSubmissionEntity
import com.seldedex.bgfscoring.data.local.ScoreEntryEntity
import com.seldedex.bgfscoring.data.remote.BgfApi
import com.seldedex.bgfscoring.data.repository.ScoringRepository
import com.seldedex.bgfscoring.domain.ScoreValue
import com.seldedex.bgfscoring.sync.SyncScheduler
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The cache under the flight list and hole entry, on Room in memory. */
@RunWith(RobolectricTestRunner::class)
class ScoringCacheTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, BgfDatabase::class.java).allowMainThreadQueries().build()
    private val flights = db.flightDao()

    @After
    fun tearDown() {
        db.close()
    }

    private fun round(id: Long, tournament: Long) =
        CachedRoundEntity(id, tournament, "T$tournament", "stroke", "in_progress", 1, null, "tee_times", "in_progress", 18)

    private fun flight(id: Long, round: Long, currentHole: Int = 0) =
        CachedFlightEntity(id, round, "F$id", "08:00", 1, currentHole, "official", "official", null, null)

    /**
     * Only flightId varies, and the clientUuid is derived from it, so each queued flight gets its
     * own uuid.
     */
    private fun queued(flightId: Long) = PendingSubmissionEntity(
        clientUuid = "u$flightId", flightId = flightId, roundId = 11, holeNumber = 1, strokesJson = "{}", reason = null,
        state = "Pending", attempts = 0, lastErrorCode = null, lastErrorMessage = null, createdAt = 0, lastAttemptAt = null,
    )

    /**
     * Sorted so the assertions don't depend on the order in which the flow emits flights.
     */
    private suspend fun cachedIds() = flights.observeFlights().first().map { it.flightId }.sorted()

    @Test
    fun refreshPruneKeepsQueuedFlightsAndOtherTournamentsAndHolesNeverGoBack() = runBlocking {
        flights.upsertRound(round(11, tournament = 1))
        flights.upsertRound(round(21, tournament = 2))
        listOf(flight(1, 11), flight(2, 11), flight(3, 11), flight(5, 21), flight(6, 21)).forEach { flights.upsertFlight(it) }
        db.outboxDao().insert(queued(3))
        db.outboxDao().insert(queued(6))

        // Tournament 1 re-read with only flight 1: 2 goes, 3 (queued) stays, tournament 2 untouched.
        flights.pruneTournamentFlightsExcept(1, listOf(1))
        // Flight 2 was in tournament 1, was not listed and was not queued, so it is the only one
        // removed.
        assertEquals(listOf(1L, 3L, 5L, 6L), cachedIds())
        // "All tournaments" re-read with nothing: only the queued flights stay.
        flights.pruneFlightsExcept(emptyList())
        assertEquals(listOf(3L, 6L), cachedIds())

        flights.advanceCurrentHole(3, 7)
        // The lower hole that comes after 7 is ignored, so the current hole stays at the highest
        // one advanced to.
        flights.advanceCurrentHole(3, 6)
        assertEquals(7, flights.flight(3)!!.currentHole)
    }

    @Test
    fun correctionsListOnlyEnteredValuesThatDifferFromTheServer() = runBlocking {
        fun row(player: Long, strokes: Int?, pickedUp: Boolean = false) = ScoreEntryEntity(
            21, player, 6, 5, strokes, pickedUp, null, null, false, false, "Synced", null, 0,
        )
        db.scoreDao().upsertAll(listOf(row(101, 5), row(201, 4), row(202, null, pickedUp = true), row(203, null)))
        // Every method of this proxy throws, which shows that correctionsFor reads only the cached
        // rows and never calls the API.
        val api = Proxy.newProxyInstance(BgfApi::class.java.classLoader, arrayOf(BgfApi::class.java)) { _, _, _ ->
            error("no network here")
        } as BgfApi
        val repository = ScoringRepository(api, flights, db.scoreDao(), db.outboxDao(), SyncScheduler(context), Json)

        val corrections = repository.correctionsFor(21, 6, mapOf(
            101L to ScoreValue.Strokes(6),  // 5 -> 6: a correction
            201L to ScoreValue.Strokes(4),  // unchanged
            202L to ScoreValue.Strokes(7),  // picked up -> 7: a correction
            203L to ScoreValue.Strokes(5),  // nothing on the server yet
            204L to ScoreValue.Strokes(5),  // no cached row
            205L to ScoreValue.Blank,
        ))
        // 101 (5 cached, 6 keyed) and 202 (picked up, 7 keyed) change. 201 matches, 203 has no
        // server strokes, 204 has no row and 205 is blank, so none of those four appear.
        assertEquals(listOf(
            ScoringRepository.Correction(101, ScoreValue.Strokes(5), ScoreValue.Strokes(6)),
            ScoringRepository.Correction(202, ScoreValue.PickedUp, ScoreValue.Strokes(7)),
        ), corrections)
    }
}
