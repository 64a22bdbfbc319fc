/*
 * Room row caching one player's scoring state in a round. The composite key keeps one row per
 * player per round, and flightId points at the player's flight.
 */
package com.seldedex.bgfscoring.data.local

import androidx.room.Entity

@Entity(tableName = "cached_players", primaryKeys = ["roundId", "playerId"])
data class CachedPlayerEntity(
    val roundId: Long,
    val playerId: Long,
    val flightId: Long,
    val name: String,
    val country: String? = null,
    val positionInGroup: Int,
    val handicapIndex: Double?,
    val courseHandicap: Int?,
    val enteredCount: Int,
    val confirmed: Boolean,
    val lockReason: String?,
)
