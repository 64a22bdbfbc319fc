package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Flight bundle payload: flight, round and tournament are required; the lists
// default to empty and server_time to null when absent.
@Serializable
data class FlightBundleDto(
    val flight: FlightDto,
    val round: RoundDto,
    val tournament: TournamentDto,
    val holes: List<HoleDto> = emptyList(),
    val players: List<BundlePlayerDto> = emptyList(),
    val scores: List<ScoreDto> = emptyList(),
    @SerialName("server_time") val serverTime: String? = null,
)
