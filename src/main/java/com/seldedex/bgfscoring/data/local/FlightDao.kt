/*
 * Reads and writes the local Room cache of flights, rounds, holes, players and scorer tournaments.
 * Reads return Flows that Room re-emits when the queried tables change, and writes are suspend
 * upserts keyed by primary key. The prune queries delete cached rows missing from a list of ids to
 * keep, but a flight with any pending submission stays, so its queued holes still have their
 * flight.
 */
package com.seldedex.bgfscoring.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface FlightDao {

    /**
     * The LEFT JOIN keeps flights whose round is not cached, and they sort with the undated
     * rounds. Undated rounds come last, then rows order by round number, then by tee time with
     * null tee times last, and flightId breaks ties.
     */
    @Query("""
        SELECT f.* FROM cached_flights f
        LEFT JOIN cached_rounds r ON r.roundId = f.roundId
        ORDER BY r.roundDate IS NULL, r.roundDate,
                 r.roundNumber,
                 f.teeTime IS NULL, f.teeTime,
                 f.flightId
        """)
    fun observeFlights(): Flow<List<CachedFlightEntity>>

    /**
     * Ordered by sortOrder alone; rows with equal sortOrder have no defined order between them.
     */
    @Query("SELECT * FROM cached_scorer_tournaments ORDER BY sortOrder")
    fun observeScorerTournaments(): Flow<List<CachedScorerTournamentEntity>>

    /**
     * Emits null while the flight is not cached, including after it is pruned.
     */
    @Query("SELECT * FROM cached_flights WHERE flightId = :flightId")
    fun observeFlight(flightId: Long): Flow<CachedFlightEntity?>

    /**
     * One-shot read of the same row as observeFlight, without observing later changes.
     */
    @Query("SELECT * FROM cached_flights WHERE flightId = :flightId")
    suspend fun flight(flightId: Long): CachedFlightEntity?

    @Upsert
    suspend fun upsertFlight(flight: CachedFlightEntity)

    @Upsert
    suspend fun upsertFlights(flights: List<CachedFlightEntity>)

    @Upsert
    suspend fun upsertScorerTournaments(tournaments: List<CachedScorerTournamentEntity>)

    @Query("SELECT * FROM cached_players WHERE flightId = :flightId ORDER BY positionInGroup")
    fun observePlayers(flightId: Long): Flow<List<CachedPlayerEntity>>

    @Upsert
    suspend fun upsertPlayers(players: List<CachedPlayerEntity>)

    @Query("SELECT * FROM cached_holes WHERE roundId = :roundId ORDER BY holeNumber ASC")
    fun observeHoles(roundId: Long): Flow<List<CachedHoleEntity>>

    @Upsert
    suspend fun upsertHoles(holes: List<CachedHoleEntity>)

    @Query("SELECT * FROM cached_rounds WHERE roundId = :roundId")
    fun observeRound(roundId: Long): Flow<CachedRoundEntity?>

    @Query("SELECT * FROM cached_rounds WHERE roundId = :roundId")
    suspend fun round(roundId: Long): CachedRoundEntity?

    @Upsert
    suspend fun upsertRound(round: CachedRoundEntity)

    /**
     * Sets the hole directly rather than incrementing it, and only moves it forward. If the flight
     * is not cached, nothing changes.
     */
    @Query("UPDATE cached_flights SET currentHole = :currentHole WHERE flightId = :flightId AND currentHole < :currentHole")
    suspend fun advanceCurrentHole(flightId: Long, currentHole: Int)

    /**
     * Removes unlisted flights across every tournament, except flights with a pending submission.
     * An empty list becomes NOT IN (), which deletes all other cached flights.
     */
    @Query("""
        DELETE FROM cached_flights
        WHERE flightId NOT IN (:keepFlightIds)
          AND flightId NOT IN (SELECT DISTINCT flightId FROM pending_submissions)
        """)
    suspend fun pruneFlightsExcept(keepFlightIds: List<Long>)

    /**
     * Works like pruneFlightsExcept, but only flights whose round is cached under this
     * tournamentId can be deleted, so flights of uncached rounds always survive.
     */
    @Query("""
        DELETE FROM cached_flights
        WHERE flightId NOT IN (:keepFlightIds)
          AND flightId NOT IN (SELECT DISTINCT flightId FROM pending_submissions)
          AND roundId IN (SELECT roundId FROM cached_rounds WHERE tournamentId = :tournamentId)
        """)
    suspend fun pruneTournamentFlightsExcept(tournamentId: Long, keepFlightIds: List<Long>)

    /**
     * Unlike the flight prunes, pending submissions don't protect a row here, and an empty list
     * deletes every cached tournament.
     */
    @Query("DELETE FROM cached_scorer_tournaments WHERE tournamentId NOT IN (:keepTournamentIds)")
    suspend fun pruneScorerTournamentsExcept(keepTournamentIds: List<Long>)
}
