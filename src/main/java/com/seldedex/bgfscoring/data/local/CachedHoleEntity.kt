/*
 * Room row caching one hole of a round; the composite key allows one row per hole per round.
 */
package com.seldedex.bgfscoring.data.local

import androidx.room.Entity

@Entity(tableName = "cached_holes", primaryKeys = ["roundId", "holeNumber"])
data class CachedHoleEntity(
    val roundId: Long,
    val holeNumber: Int,
    val par: Int?,
    val strokeIndex: Int?,
    val yardage: Int?,
)
