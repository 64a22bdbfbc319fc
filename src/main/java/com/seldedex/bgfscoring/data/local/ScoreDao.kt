package com.seldedex.bgfscoring.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/**
 * One row per player, hole and round; pending local edits are found through pendingClientUuid, and
 * rows without a local value can be dropped per round.
 */
@Dao
interface ScoreDao {

    @Query("SELECT * FROM score_entries WHERE roundId = :roundId")
    fun observeRound(roundId: Long): Flow<List<ScoreEntryEntity>>

    @Query("SELECT * FROM score_entries WHERE roundId = :roundId AND holeNumber = :holeNumber")
    fun observeHole(roundId: Long, holeNumber: Int): Flow<List<ScoreEntryEntity>>

    @Query("SELECT * FROM score_entries WHERE roundId = :roundId AND holeNumber = :holeNumber")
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

    /** Mark the entries synced after a successful save: local values become the server values. */
    @Query("""
        UPDATE score_entries
        SET serverStrokes = localStrokes,
            serverPickedUp = localPickedUp,
            localIsSet = 0,
            localStrokes = NULL,
            localPickedUp = 0,
            syncState = 'Synced',
            pendingClientUuid = NULL
        WHERE pendingClientUuid = :clientUuid
        """)
    suspend fun markSynced(clientUuid: String)

    /**
     * Drops only the local edit; the server values of the row stay.
     */
    @Query("""
        UPDATE score_entries
        SET localIsSet = 0,
            localStrokes = NULL,
            localPickedUp = 0,
            syncState = 'Synced',
            pendingClientUuid = NULL
        WHERE pendingClientUuid = :clientUuid
        """)
    suspend fun discardLocal(clientUuid: String)

    /** Drop the rows of a round that hold no local value. */
    @Query("DELETE FROM score_entries WHERE roundId = :roundId AND localIsSet = 0")
    suspend fun deleteSyncedForRound(roundId: Long)
}
