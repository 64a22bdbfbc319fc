package com.seldedex.bgfscoring.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One queued hole submission waiting to be sent to the server.
 */
@Entity(
    tableName = "pending_submissions",
    indices = [
        Index(value = ["clientUuid"], unique = true),
        Index(value = ["state", "createdAt"]),
    ],
)
/**
 * state must hold the exact strings the DAO queries test: Pending, NeedsReason or Failed. clientUuid
 * is unique, so a duplicate is never stored twice.
 */
data class PendingSubmissionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val clientUuid: String,
    val flightId: Long,
    val roundId: Long,
    val holeNumber: Int,
    val strokesJson: String,
    val reason: String?,
    val state: String,
    val attempts: Int,
    val lastErrorCode: String?,
    val lastErrorMessage: String?,
    val createdAt: Long,
    val lastAttemptAt: Long?,
)
