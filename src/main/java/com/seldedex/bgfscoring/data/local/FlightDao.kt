package com.seldedex.bgfscoring.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface FlightDao {

    @Query("SELECT * FROM cached_flights ORDER BY flightNumber ASC")
    fun observeFlights(): Flow<List<CachedFlightEntity>>

    /**
     * Among equal sortOrder values, later start dates come first, and SQLite puts a null startsOn
     * last in DESC order.
     */
    @Query("SELECT * FROM cached_scorer_tournaments ORDER BY sortOrder ASC, startsOn DESC")
    fun observeScorerTournaments(): Flow<List<CachedScorerTournamentEntity>>

    /**
     * Emits null while the flight is not cached, and emits again when that row changes.
     */
    @Query("SELECT * FROM cached_flights WHERE flightId = :flightId")
    fun observeFlight(flightId: Long): Flow<CachedFlightEntity?>

    @Query("SELECT * FROM cached_flights WHERE flightId = :flightId")
    suspend fun flight(flightId: Long): CachedFlightEntity?

    @Upsert
    suspend fun upsertFlight(flight: CachedFlightEntity)

    @Upsert
    suspend fun upsertFlights(flights: List<CachedFlightEntity>)

    @Upsert
    suspend fun upsertScorerTournaments(tournaments: List<CachedScorerTournamentEntity>)

    @Query("SELECT * FROM cached_players WHERE flightId = :flightId ORDER BY slot ASC")
    fun observePlayers(flightId: Long): Flow<List<CachedPlayerEntity>>

    @Upsert
    suspend fun upsertPlayers(players: List<CachedPlayerEntity>)

    @Query("SELECT * FROM cached_holes WHERE roundId = :roundId ORDER BY holeNumber ASC")
    fun observeHoles(roundId: Long): Flow<List<CachedHoleEntity>>

    @Upsert
    suspend fun upsertHoles(holes: List<CachedHoleEntity>)

    @Query("SELECT * FROM cached_round WHERE roundId = :roundId")
    fun observeRound(roundId: Long): Flow<CachedRoundEntity?>

    @Query("SELECT * FROM cached_round WHERE roundId = :roundId")
    suspend fun round(roundId: Long): CachedRoundEntity?

    @Upsert
    suspend fun upsertRound(round: CachedRoundEntity)

    /**
     * Sets the hole directly rather than incrementing it. If the flight is not cached, nothing
     * changes.
     */
    @Query("UPDATE cached_flights SET currentHole = :currentHole WHERE flightId = :flightId")
    suspend fun advanceCurrentHole(flightId: Long, currentHole: Int)

    /**
     * Removes unlisted flights across every tournament. An empty list becomes NOT IN (), which
     * deletes all cached flights.
     */
    @Query("DELETE FROM cached_flights WHERE flightId NOT IN (:keepFlightIds)")
    suspend fun pruneFlightsExcept(keepFlightIds: List<Long>)

    /**
     * Only flights of this tournament are pruned, so cached flights of other tournaments stay.
     */
    @Query("DELETE FROM cached_flights WHERE tournamentId = :tournamentId AND flightId NOT IN (:keepFlightIds)")
    suspend fun pruneTournamentFlightsExcept(tournamentId: Long, keepFlightIds: List<Long>)

    @Query("DELETE FROM cached_scorer_tournaments WHERE tournamentId NOT IN (:keepTournamentIds)")
    suspend fun pruneScorerTournamentsExcept(keepTournamentIds: List<Long>)
}
