package com.seldedex.bgfscoring.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/**
 * One row per player, hole and round; pending local edits are found through pendingClientUuid, and
 * SYNCED rows can be dropped per round.
 */
@Dao
interface ScoreDao {

    /**
     * Sorted by player, then hole, so each player's holes arrive together and in order.
     */
    @Query("SELECT * FROM score_entries WHERE roundId = :roundId ORDER BY playerId, holeNumber")
    fun observeRound(roundId: Long): Flow<List<ScoreEntryEntity>>

    @Query("SELECT * FROM score_entries WHERE roundId = :roundId AND holeNumber = :holeNumber ORDER BY playerId")
    fun observeHole(roundId: Long, holeNumber: Int): Flow<List<ScoreEntryEntity>>

    @Query("SELECT * FROM score_entries WHERE roundId = :roundId AND holeNumber = :holeNumber ORDER BY playerId")
    suspend fun hole(roundId: Long, holeNumber: Int): List<ScoreEntryEntity>

    @Query("SELECT * FROM score_entries WHERE roundId = :roundId")
    suspend fun round(roundId: Long): List<ScoreEntryEntity>

    @Query("SELECT * FROM score_entries WHERE pendingClientUuid = :clientUuid")
    suspend fun byClientUuid(clientUuid: String): List<ScoreEntryEntity>

    /**
     * Inserts, or replaces the row with the same roundId, playerId and holeNumber.
     */
    @Upsert
    suspend fun upsert(entry: ScoreEntryEntity)

    @Upsert
    suspend fun upsertAll(entries: List<ScoreEntryEntity>)

    /** Sets the sync state and pending uuid of the entries pending under [clientUuid]. */
    @Query("UPDATE score_entries SET syncState = :state, pendingClientUuid = :keepUuid WHERE pendingClientUuid = :clientUuid")
    suspend fun markByClientUuid(clientUuid: String, state: String, keepUuid: String?)

    /** Mark one entry synced after a successful save. */
    @Query("UPDATE score_entries SET syncState = 'SYNCED' WHERE pendingClientUuid = :clientUuid")
    suspend fun markSynced(clientUuid: String)

    /**
     * Removes the whole row, server values included, not just the local edit.
     */
    @Query("DELETE FROM score_entries WHERE pendingClientUuid = :clientUuid")
    suspend fun discardLocal(clientUuid: String)

    /** Drop SYNCED rows for a round. */
    @Query("DELETE FROM score_entries WHERE roundId = :roundId AND syncState = 'SYNCED'")
    suspend fun deleteSyncedForRound(roundId: Long)
}
