package com.seldedex.bgfscoring.data.local

import androidx.room.Entity

/**
 * The composite key allows one entry per player per hole in a round, so an upsert replaces it.
 */
@Entity(
    tableName = "score_entries",
    primaryKeys = ["roundId", "playerId", "holeNumber"],
)
/**
 * Server values and local edits sit side by side; syncState holds a SyncState name, e.g.
 * 'Synced'.
 */
data class ScoreEntryEntity(
    val roundId: Long,
    val playerId: Long,
    val holeNumber: Int,
    val flightId: Long,

    val serverStrokes: Int?,
    val serverPickedUp: Boolean,
    val serverPoints: Int?,

    val localStrokes: Int?,
    val localPickedUp: Boolean,
    val localIsSet: Boolean,
    val syncState: String,
    val pendingClientUuid: String?,
    val updatedAt: Long,
)
