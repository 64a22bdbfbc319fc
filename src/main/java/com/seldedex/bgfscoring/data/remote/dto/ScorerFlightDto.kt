/*
 * Describes one flight decoded from snake_case JSON keys, nesting its round, tournament and player
 * summaries.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys take the defaults, such as starting hole 1, current hole 0 and no players, while an
 * absent flight_id, round or tournament makes decoding fail.
 */
@Serializable
data class ScorerFlightDto(
    @SerialName("flight_id") val flightId: Long,
    val label: String? = null,
    @SerialName("tee_time") val teeTime: String? = null,
    @SerialName("starting_hole") val startingHole: Int = 1,
    @SerialName("current_hole") val currentHole: Int = 0,
    @SerialName("scorer_mode") val scorerMode: String? = null,
    @SerialName("role_in_flight") val roleInFlight: String? = null,
    val round: RoundDto,
    val tournament: TournamentDto,
    val players: List<FlightPlayerSummaryDto> = emptyList(),
)
