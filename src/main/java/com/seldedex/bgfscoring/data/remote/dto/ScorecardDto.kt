/*
 * Holds one scorecard decoded by kotlinx.serialization: round, tournament and player objects,
 * per-hole entries, and totals read from snake_case keys.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only round, tournament and player must appear in the payload; absent holes decode as an empty
 * list, totals as null, and confirmed as false.
 */
@Serializable
data class ScorecardDto(
    val round:           RoundDto,
    val tournament:      TournamentDto,
    val player:          ScorecardPlayerDto,
    val holes:           List<ScorecardHoleDto> = emptyList(),
    @SerialName("total_strokes")     val totalStrokes:      Int? = null,
    @SerialName("stableford_points") val stablefordPoints:  Int? = null,
    val confirmed:       Boolean = false,
)
