/*
 * Caches one round per roundId in Room, with its tournament's fields copied onto each row.
 */
package com.seldedex.bgfscoring.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * FlightDao sorts flights whose round has a null roundDate after dated ones.
 */
@Entity(tableName = "cached_rounds")
data class CachedRoundEntity(
    @PrimaryKey val roundId: Long,
    val tournamentId: Long,
    val tournamentName: String,
    val scoringFormat: String,
    val tournamentStatus: String,
    val roundNumber: Int,
    val roundDate: String?,
    val startType: String,
    val status: String,
    val holesCount: Int,
)
