/*
 * Caches the scorer's tournaments in Room, one row per tournamentId, with sortOrder setting the
 * order FlightDao returns them in.
 */
package com.seldedex.bgfscoring.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cached_scorer_tournaments")
data class CachedScorerTournamentEntity(
    @PrimaryKey val tournamentId: Long,
    val name: String,
    val status: String,
    val flightsCount: Int,
    val startsOn: String?,
    val sortOrder: Int,
)
