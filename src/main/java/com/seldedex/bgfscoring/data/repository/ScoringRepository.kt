/*
 * Keeps a local scoring cache in step with the remote API and queues score edits for upload.
 * Network refreshes write tournaments, rounds, flights, holes, players and server scores into the
 * DAOs, and the observe functions turn those cached rows back into flows, including a FlightBundle
 * built from several tables. A hole save writes Pending score rows plus one outbox row that share
 * a fresh client UUID, then asks the SyncScheduler to sync. The retry, reason and discard calls
 * find their work again by that UUID in both tables. Refreshes never lower a cached currentHole,
 * and server merges keep un-synced local values.
 */
package com.seldedex.bgfscoring.data.repository

import com.seldedex.bgfscoring.data.local.CachedFlightEntity
import com.seldedex.bgfscoring.data.local.CachedHoleEntity
import com.seldedex.bgfscoring.data.local.CachedPlayerEntity
import com.seldedex.bgfscoring.data.local.CachedRoundEntity
import com.seldedex.bgfscoring.data.local.CachedScorerTournamentEntity
import com.seldedex.bgfscoring.data.local.FlightDao
import com.seldedex.bgfscoring.data.local.OutboxDao
import com.seldedex.bgfscoring.data.local.PendingSubmissionEntity
import com.seldedex.bgfscoring.data.local.ScoreDao
import com.seldedex.bgfscoring.data.local.ScoreEntryEntity
import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.remote.BgfApi
import com.seldedex.bgfscoring.data.remote.apiCall
import com.seldedex.bgfscoring.data.remote.dto.FlightBundleDto
import com.seldedex.bgfscoring.data.remote.dto.FlightPlayerSummaryDto
import com.seldedex.bgfscoring.data.remote.dto.ScorerFlightDto
import com.seldedex.bgfscoring.data.remote.dto.ScorerTournamentDto
import com.seldedex.bgfscoring.domain.FlightBundle
import com.seldedex.bgfscoring.domain.FlightInfo
import com.seldedex.bgfscoring.domain.FlightPlayerInfo
import com.seldedex.bgfscoring.domain.HoleInfo
import com.seldedex.bgfscoring.domain.RoundInfo
import com.seldedex.bgfscoring.domain.ScoreValue
import com.seldedex.bgfscoring.domain.ScoringFormat
import com.seldedex.bgfscoring.domain.StartType
import com.seldedex.bgfscoring.domain.TournamentInfo
import com.seldedex.bgfscoring.sync.SyncScheduler
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Single source of truth for scoring. Combines the remote [BgfApi] with the local
 * cache and the sync outbox. Writes go local-first via [saveHole] and are then
 * handed to the [SyncScheduler].
 */
@Singleton
class ScoringRepository @Inject constructor(
    private val api: BgfApi,
    private val flightDao: FlightDao,
    private val scoreDao: ScoreDao,
    private val outboxDao: OutboxDao,
    private val syncScheduler: SyncScheduler,
    private val json: Json,
) {
    // --- Cache reads ----------------------------------------------------------

    fun observeFlights(): Flow<List<CachedFlightEntity>> = flightDao.observeFlights()

    /** The cached tournaments of the signed-in scorer. */
    fun observeScorerTournaments(): Flow<List<CachedScorerTournamentEntity>> =
        flightDao.observeScorerTournaments()

    /** A summary flight row's player roster straight from its cached JSON — empty when the
     *  roster isn't cached or can't be decoded. */
    fun playersOf(flight: CachedFlightEntity): List<FlightPlayerSummaryDto> =
        flight.playersJson?.let {
            // runCatching catches every throwable, so the getOrElse rethrows anything that is not
            // a SerializationException, coroutine cancellation included; only malformed JSON turns
            // into an empty roster. The JSON is decoded again on each call.
            runCatching { json.decodeFromString<List<FlightPlayerSummaryDto>>(it) }
                .getOrElse { e -> if (e is SerializationException) emptyList() else throw e }
        } ?: emptyList()

    fun observePendingCount(): Flow<Int> = outboxDao.observePendingCount()

    fun observeAttentionCount(): Flow<Int> = outboxDao.observeAttentionCount()

    fun observeOutbox(): Flow<List<PendingSubmissionEntity>> = outboxDao.observeAll()

    /**
     * Flow of the assembled bundle for a flight, rebuilt whenever any cached slice
     * (flight/round/holes/players/scores) changes. Emits null until the first bundle
     * refresh has cached the round data.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeBundle(flightId: Long): Flow<FlightBundle?> =
        flightDao.observeFlight(flightId).flatMapLatest { flight ->
            if (flight == null) {
                // A missing flight row yields null; flatMapLatest cancels the previous inner
                // combine whenever the flight row changes, so the bundle is always rebuilt around
                // the latest flight.
                flowOf(null)
            } else {
                // combine emits only after all four sources have emitted once; the score list is
                // ignored in the transform and subscribed only so that any score change triggers a
                // rebuild.
                combine(
                    flightDao.observeRound(flight.roundId),
                    flightDao.observeHoles(flight.roundId),
                    flightDao.observePlayers(flight.flightId),
                    scoreDao.observeRound(flight.roundId),
                ) { round, holes, players, _ -> round to Triple(flight, holes, players) }
                    .map { (round, triple) ->
                        if (round == null) {
                            // No cached round row means there is nothing to assemble yet, so null
                            // is emitted rather than a partial bundle.
                            null
                        } else {
                            // Holes and players can be empty lists when only summary data is
                            // cached; toBundle passes them through as they are.
                            toBundle(triple.first, round, triple.second, triple.third)
                        }
                    }
            }
        }

    /** Flow of score entries keyed by (playerId, holeNumber) for one round. */
    fun observeScores(roundId: Long): Flow<Map<Pair<Long, Int>, ScoreEntryEntity>> =
        scoreDao.observeRound(roundId).map { scores ->
            scores.associateBy { it.playerId to it.holeNumber }
        }

    // --- Network refresh ------------------------------------------------------

    /** Refresh the flight list + round meta, caching everything. Errors are returned as-is. */
    suspend fun refreshFlights(tournamentId: Long? = null): ApiResult<Unit> =
        when (val result = apiCall { api.scorerFlights(tournamentId) }) {
            is ApiResult.Success -> {
                // The envelope's data list holds the scorer's flights, and meta carries the
                // tournament grouping used below.
                val flights = result.body.data
                // Each flight writes its round row before its flight row, so a flight never points
                // at a round that was never cached.
                flights.forEach { cacheFlightSummary(it) }
                // Drop cached flights the server no longer returns. Scoped to this fetch so a
                // single-tournament refresh can't wipe others.
                val keepIds = flights.map { it.flightId }
                // A full fetch (no tournament) prunes across all cached flights; for example,
                // cached flights 1, 2, 3 with a response of 1, 3 drops flight 2.
                if (tournamentId == null) {
                    flightDao.pruneFlightsExcept(keepIds)
                } else {
                    // A filtered fetch only prunes inside that tournament, so flights of other
                    // tournaments survive.
                    flightDao.pruneTournamentFlightsExcept(tournamentId, keepIds)
                }
                // Refresh the tournament list the flights are grouped under, in server order.
                cacheScorerTournaments(result.body.meta.tournaments)
                // The body is discarded; callers see the new data through the observe flows.
                ApiResult.Success(Unit)
            }
            is ApiResult.HttpError -> result
            is ApiResult.NetworkError -> result
        }

    private suspend fun cacheScorerTournaments(tournaments: List<ScorerTournamentDto>) {
        // An empty list returns before the prune, so cached tournaments are left untouched rather
        // than wiped.
        if (tournaments.isEmpty()) return
        // The list index is stored as the position so the cache can reproduce server order.
        flightDao.upsertScorerTournaments(
            tournaments.mapIndexed { index, t ->
                CachedScorerTournamentEntity(
                    t.id, t.name, t.status, t.flightsCount, t.startsOn, index,
                )
            },
        )
        // Mirror the flight prune: drop tournaments the server no longer returns.
        flightDao.pruneScorerTournamentsExcept(tournaments.map { it.id })
    }

    /** Refresh one flight's full bundle (roster, holes, scores), caching everything. */
    suspend fun refreshBundle(flightId: Long): ApiResult<Unit> =
        when (val result = apiCall { api.flightBundle(flightId) }) {
            is ApiResult.Success -> {
                // The whole bundle is cached before success is reported, so observers have already
                // been updated when the caller resumes.
                cacheBundle(result.body.data)
                ApiResult.Success(Unit)
            }
            is ApiResult.HttpError -> result
            is ApiResult.NetworkError -> result
        }

    // --- Local-first score write ----------------------------------------------

    /**
     * Persist a hole's scores locally and queue one outbox submission (carrying the
     * whole hole and the optional reason) for sync. Returns the hole submission's
     * client_uuid, or null when the hole had nothing entered.
     */
    suspend fun saveHole(
        flightId: Long,
        roundId: Long,
        holeNumber: Int,
        values: Map<Long, ScoreValue>,
        reason: String?,
    ): String? {
        // Blank values are dropped; if every value is Blank, nothing is written, no sync is
        // requested and null is returned.
        val entered = values.filterValues { it != ScoreValue.Blank }
        if (entered.isEmpty()) return null

        // One UUID per hole save ties all its score rows to the single outbox row; retry,
        // supplyReason and discardSubmission look both up by it.
        val clientUuid = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()

        // Carry over the last-known server value per player.
        val existing = scoreDao.hole(roundId, holeNumber).associateBy { it.playerId }

        // Only entered players get rows; a player left Blank keeps whatever row already exists for
        // this hole.
        val localRows = entered.map { (playerId, value) ->
            val prev = existing[playerId]
            // Server fields are copied from the previous row so the upsert does not erase the last
            // known server value. Strokes(5) gives localStrokes 5 and localPickedUp false;
            // PickedUp gives null and true.
            ScoreEntryEntity(
                roundId = roundId,
                playerId = playerId,
                holeNumber = holeNumber,
                flightId = flightId,
                serverStrokes = prev?.serverStrokes,
                serverPickedUp = prev?.serverPickedUp ?: false,
                serverPoints = prev?.serverPoints,
                localStrokes = (value as? ScoreValue.Strokes)?.count,
                localPickedUp = value is ScoreValue.PickedUp,
                localIsSet = true,
                syncState = "Pending",
                pendingClientUuid = clientUuid,
                updatedAt = now,
            )
        }

        // Player ids become string keys because JSON object keys are strings, so player 42 is sent
        // under "42".
        val scoresPayload = entered.mapKeys { it.key.toString() }
            .mapValues { it.value.toWire() }

        // The row starts with zero attempts and no error; strokesJson carries every entered player
        // of the hole in one payload.
        val outbox = PendingSubmissionEntity(
            clientUuid = clientUuid,
            flightId = flightId,
            roundId = roundId,
            holeNumber = holeNumber,
            strokesJson = json.encodeToString(scoresPayload),
            reason = reason,
            state = "Pending",
            attempts = 0,
            lastErrorCode = null,
            lastErrorMessage = null,
            createdAt = now,
            lastAttemptAt = null,
        )

        // Local rows are written first so the UI shows the entry even if a later step fails.
        scoreDao.upsertAll(localRows)
        outboxDao.insert(outbox)
        // The flight's current hole is advanced to this hole so the scoring screen can move on.
        flightDao.advanceCurrentHole(flightId, holeNumber)
        // The sync is requested last, after the outbox row exists, so the sync run can find it.
        syncScheduler.requestSync()
        return clientUuid
    }

    /** Lists the entered values that would overwrite a different server value. */
    suspend fun correctionsFor(
        roundId: Long,
        holeNumber: Int,
        values: Map<Long, ScoreValue>,
    ): List<Correction> {
        // Only the server columns are compared; un-synced local values are not taken into account.
        val existing = scoreDao.hole(roundId, holeNumber).associateBy { it.playerId }
        return values.mapNotNull { (playerId, newValue) ->
            if (newValue == ScoreValue.Blank) return@mapNotNull null
            // A player with no cached row has no server value, so no correction can apply.
            val prev = existing[playerId] ?: return@mapNotNull null
            val serverValue = ScoreValue.of(prev.serverStrokes, prev.serverPickedUp)
            // Server 5 with new value 4 gives a Correction; server Blank or new value equal to
            // server gives none.
            if (serverValue != ScoreValue.Blank && serverValue != newValue) {
                Correction(playerId, serverValue, newValue)
            } else {
                null
            }
        }
    }

    /** Re-queue a submission with a reason attached. */
    suspend fun supplyReason(clientUuid: String, reason: String) {
        // The outbox row gets the reason and is queued again; the score rows carrying this UUID
        // are marked Pending with the same UUID.
        outboxDao.retryWithReason(clientUuid, reason)
        scoreDao.markByClientUuid(clientUuid, "Pending", clientUuid)
        syncScheduler.requestSync()
    }

    /** Discard a submission: drops its locally-written scores, then its outbox row. */
    suspend fun discardSubmission(clientUuid: String) {
        // Local score values go first, then the outbox row, so no queued row is left without local
        // scores.
        scoreDao.discardLocal(clientUuid)
        outboxDao.delete(clientUuid)
    }

    /** Re-queue a submission verbatim. */
    suspend fun retry(clientUuid: String) {
        // Same payload and reason as before; only the queue state and score sync state are reset
        // before syncing.
        outboxDao.requeue(clientUuid)
        scoreDao.markByClientUuid(clientUuid, "Pending", clientUuid)
        syncScheduler.requestSync()
    }

    // --- Round confirmation ---------------------------------------------------

    /** Confirm a player's round on the server. */
    suspend fun confirmRound(roundId: Long, playerId: Long): ApiResult<Unit> =
        when (val result = apiCall { api.confirmRound(roundId, playerId) }) {
            is ApiResult.Success -> ApiResult.Success(Unit)
            is ApiResult.HttpError -> result
            is ApiResult.NetworkError -> result
        }

    // --- Internals ------------------------------------------------------------

    /** Cache a summary flight row: upsert its round + the player roster denormalized into the
     *  flight row. Bundle-owned fields (bundleFetchedAt) are preserved on re-refresh. */
    private suspend fun cacheFlightSummary(dto: ScorerFlightDto) {
        // The round is upserted before the flight row that references it.
        flightDao.upsertRound(
            CachedRoundEntity(
                roundId = dto.round.id,
                tournamentId = dto.tournament.id,
                tournamentName = dto.tournament.name,
                scoringFormat = dto.tournament.scoringFormat,
                tournamentStatus = dto.tournament.status,
                roundNumber = dto.round.roundNumber,
                roundDate = dto.round.roundDate,
                startType = dto.round.startType,
                status = dto.round.status,
                holesCount = dto.round.holesCount,
            ),
        )
        // The cached flight is read before the upsert so currentHole and bundleFetchedAt survive.
        // Server hole 3 with cached hole 7 keeps 7.
        val existing = flightDao.flight(dto.flightId)
        // Never let a summary refresh pull currentHole back below the cached value.
        flightDao.upsertFlight(
            CachedFlightEntity(
                flightId = dto.flightId,
                roundId = dto.round.id,
                label = dto.label,
                teeTime = dto.teeTime,
                startingHole = dto.startingHole,
                currentHole = maxOf(dto.currentHole, existing?.currentHole ?: 0),
                scorerMode = dto.scorerMode,
                roleInFlight = dto.roleInFlight,
                playersJson = json.encodeToString(dto.players),
                bundleFetchedAt = existing?.bundleFetchedAt, // backfilled by the bundle refresh
            ),
        )
    }

    /**
     * Writes round, flight, holes and players, then merges scores, so the score rows land after
     * the rows they belong to.
     */
    private suspend fun cacheBundle(dto: FlightBundleDto) {
        val roundId = dto.round.id
        // One timestamp marks both bundleFetchedAt and every merged score's updatedAt.
        val now = System.currentTimeMillis()

        flightDao.upsertRound(
            CachedRoundEntity(
                roundId = roundId,
                tournamentId = dto.tournament.id,
                tournamentName = dto.tournament.name,
                scoringFormat = dto.tournament.scoringFormat,
                tournamentStatus = dto.tournament.status,
                roundNumber = dto.round.roundNumber,
                roundDate = dto.round.roundDate,
                startType = dto.round.startType,
                status = dto.round.status,
                holesCount = dto.round.holesCount,
            ),
        )
        // Keep the higher of the server value and the cached currentHole.
        val existingFlight = flightDao.flight(dto.flight.id)
        // roleInFlight is taken from the cached summary row because the bundle write keeps the
        // earlier value; the roster JSON is rebuilt from the bundle players with only the summary
        // fields.
        flightDao.upsertFlight(
            CachedFlightEntity(
                flightId = dto.flight.id,
                roundId = roundId,
                label = dto.flight.label,
                teeTime = dto.flight.teeTime,
                startingHole = dto.flight.startingHole,
                currentHole = maxOf(dto.flight.currentHole, existingFlight?.currentHole ?: 0),
                scorerMode = dto.flight.scorerMode,
                roleInFlight = existingFlight?.roleInFlight,
                playersJson = json.encodeToString(
                    dto.players.map {
                        FlightPlayerSummaryDto(
                            playerId = it.playerId,
                            name = it.name,
                            country = it.country,
                            positionInGroup = it.positionInGroup,
                        )
                    },
                ),
                bundleFetchedAt = now,
            ),
        )
        // Holes are upserted by round; holes missing from the bundle are not removed.
        flightDao.upsertHoles(
            dto.holes.map {
                CachedHoleEntity(
                    roundId = roundId,
                    holeNumber = it.holeNumber,
                    par = it.par,
                    strokeIndex = it.strokeIndex,
                    yardage = it.yardage,
                )
            },
        )
        // Player rows carry the per-round handicap, entry count, confirmation and lock state that
        // the roster JSON leaves out.
        flightDao.upsertPlayers(
            dto.players.map {
                CachedPlayerEntity(
                    roundId = roundId,
                    playerId = it.playerId,
                    flightId = dto.flight.id,
                    name = it.name,
                    country = it.country,
                    positionInGroup = it.positionInGroup,
                    handicapIndex = it.handicapIndex,
                    courseHandicap = it.courseHandicap,
                    enteredCount = it.enteredCount,
                    confirmed = it.confirmed,
                    lockReason = it.lockReason,
                )
            },
        )
        // Scores go last so the merge sees the local rows written by earlier saves.
        mergeServerScores(dto, roundId, now)
    }

    /** Merge server scores in without trampling un-synced local entry: a player/hole
     *  with a pending local entry keeps its localStrokes/localIsSet until synced. */
    private suspend fun mergeServerScores(dto: FlightBundleDto, roundId: Long, now: Long) {
        // Existing rows are keyed by (playerId, holeNumber) to match each server score to its
        // local row.
        val existing = scoreDao.round(roundId).associateBy { it.playerId to it.holeNumber }
        // Only scores the server returned are written; local rows with no server counterpart stay
        // unchanged.
        val merged = dto.scores.map { s ->
            val prev = existing[s.playerId to s.holeNumber]
            // A row with localIsSet keeps its local value. Local 4 pending and server 5 gives
            // serverStrokes 5 and localStrokes 4, and the sync state stays as it was.
            val keepLocal = prev != null && prev.localIsSet
            // Without a local entry, the local columns are cleared and the row is marked Synced
            // with no pending UUID.
            ScoreEntryEntity(
                roundId = roundId,
                playerId = s.playerId,
                holeNumber = s.holeNumber,
                flightId = dto.flight.id,
                serverStrokes = s.strokes,
                serverPickedUp = s.pickedUp,
                serverPoints = s.stablefordPoints,
                localStrokes = if (keepLocal) prev!!.localStrokes else null,
                localPickedUp = if (keepLocal) prev!!.localPickedUp else false,
                localIsSet = keepLocal,
                syncState = if (keepLocal) (prev?.syncState ?: "Pending") else "Synced",
                pendingClientUuid = if (keepLocal) prev!!.pendingClientUuid else null,
                updatedAt = now,
            )
        }
        scoreDao.upsertAll(merged)
    }

    /**
     * Pure mapping of cached rows to domain types; start type and scoring format are parsed with
     * fromWire, and a missing bundleFetchedAt becomes 0.
     */
    private fun toBundle(
        flight: CachedFlightEntity,
        round: CachedRoundEntity,
        holes: List<CachedHoleEntity>,
        players: List<CachedPlayerEntity>,
    ): FlightBundle = FlightBundle(
        flight = FlightInfo(
            id = flight.flightId,
            label = flight.label,
            teeTime = flight.teeTime,
            startingHole = flight.startingHole,
            currentHole = flight.currentHole,
            scorerMode = flight.scorerMode,
        ),
        round = RoundInfo(
            id = round.roundId,
            roundNumber = round.roundNumber,
            roundDate = round.roundDate,
            startType = StartType.fromWire(round.startType),
            status = round.status,
            holesCount = round.holesCount,
        ),
        tournament = TournamentInfo(
            id = round.tournamentId,
            name = round.tournamentName,
            scoringFormat = ScoringFormat.fromWire(round.scoringFormat),
            status = round.tournamentStatus,
        ),
        holes = holes.map { HoleInfo(it.holeNumber, it.par, it.strokeIndex, it.yardage) },
        players = players.map {
            FlightPlayerInfo(
                playerId = it.playerId,
                name = it.name,
                country = it.country,
                positionInGroup = it.positionInGroup,
                handicapIndex = it.handicapIndex,
                courseHandicap = it.courseHandicap,
                enteredCount = it.enteredCount,
                confirmed = it.confirmed,
                lockReason = it.lockReason,
            )
        },
        fetchedAtMillis = flight.bundleFetchedAt ?: 0L,
    )

    /**
     * One entered value that differs from a non-Blank server value for the same player and hole.
     */
    data class Correction(
        val playerId: Long,
        val serverValue: ScoreValue,
        val newValue: ScoreValue,
    )
}
