/*
 * Holds a decoded player scorecard response: a tournament, its round layouts and a player.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * A missing rounds field decodes as an empty list, while a missing tournament or player fails
 * decoding.
 */
@Serializable
data class PlayerScorecardResponseDto(
    val tournament: TournamentDto,
    val rounds: List<PlayerScorecardRoundLayoutDto> = emptyList(),
    val player: PlayerScorecardPlayerDto,
)
