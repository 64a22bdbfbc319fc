package com.seldedex.bgfscoring.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OutboxDao {

    @Query("SELECT * FROM pending_submissions ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<PendingSubmissionEntity>>

    @Query("""
        SELECT * FROM pending_submissions
         WHERE state IN (:states)
         ORDER BY createdAt ASC
    """)
    /**
     * By default only Pending rows are returned, so NeedsReason and Failed rows are not resent.
     * Oldest come first, so holes replay in the order they were queued.
     */
    suspend fun readyToSend(states: List<String> = listOf("Pending")): List<PendingSubmissionEntity>

    @Query("""
        UPDATE pending_submissions
           SET state = :state,
               attempts = attempts + :attemptDelta,
               lastErrorCode = :errorCode,
               lastErrorMessage = :errorMessage,
               lastAttemptAt = :attemptedAt
         WHERE clientUuid = :clientUuid
    """)
    /**
     * attemptDelta is added to attempts, so 0 changes state without counting an attempt. Both
     * error fields are always overwritten, and null clears them.
     */
    suspend fun updateState(
        clientUuid: String,
        state: String,
        attemptDelta: Int,
        errorCode: String?,
        errorMessage: String?,
        attemptedAt: Long,
    )

    @Query("DELETE FROM pending_submissions WHERE clientUuid = :clientUuid")
    suspend fun delete(clientUuid: String)

    /** Returns the new row id, or -1 if a row with the same clientUuid already exists. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(submission: PendingSubmissionEntity): Long

    @Query("SELECT * FROM pending_submissions WHERE clientUuid = :clientUuid")
    suspend fun byClientUuid(clientUuid: String): PendingSubmissionEntity?

    @Query("SELECT COUNT(*) FROM pending_submissions WHERE state IN ('Pending', 'NeedsReason')")
    fun observePendingCount(): Flow<Int>

    /** Submissions that need the volunteer's attention: NeedsReason and Failed. */
    @Query("SELECT COUNT(*) FROM pending_submissions WHERE state IN ('NeedsReason', 'Failed')")
    fun observeAttentionCount(): Flow<Int>

    /**
     * Inserts the submission and runs [onInserted] only if the row was actually
     * added, i.e. the clientUuid was not already queued.
     */
    suspend fun enqueue(submission: PendingSubmissionEntity, onInserted: suspend () -> Unit) {
        // -1 means the unique clientUuid was already queued, so onInserted runs at most once per
        // uuid even if enqueue repeats.
        if (insert(submission) != -1L) {
            onInserted()
        }
    }

    /** Clears the error state of a submission and marks it for retry with the given reason. */
    @Query("""
        UPDATE pending_submissions
           SET state = 'Pending',
               reason = :reason,
               attempts = 0,
               lastErrorCode = NULL,
               lastErrorMessage = NULL
         WHERE clientUuid = :clientUuid
    """)
    /**
     * Sets attempts back to 0 but leaves lastAttemptAt unchanged. An unknown clientUuid updates
     * nothing.
     */
    suspend fun retryWithReason(clientUuid: String, reason: String)

    /** Clears the error state of a submission and marks it for retry unchanged, attempts at 0. */
    @Query("""
        UPDATE pending_submissions
           SET state = 'Pending',
               attempts = 0,
               lastErrorCode = NULL,
               lastErrorMessage = NULL
         WHERE clientUuid = :clientUuid
    """)
    suspend fun requeue(clientUuid: String)

}
