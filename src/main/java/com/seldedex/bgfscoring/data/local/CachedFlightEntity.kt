/*
 * Room row caching one flight's details, keyed by flightId and linked to its round by roundId.
 */
package com.seldedex.bgfscoring.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * playersJson is nullable so rows carried over by MIGRATION_2_3 stay valid.
 */
@Entity(tableName = "cached_flights")
data class CachedFlightEntity(
    @PrimaryKey val flightId: Long,
    val roundId: Long,
    val label: String?,
    val teeTime: String?,
    val startingHole: Int,
    val currentHole: Int,
    val scorerMode: String?,
    val roleInFlight: String?,
    val playersJson: String?,
    @ColumnInfo(name = "bundleFetchedAt") val bundleFetchedAt: Long?,
)
