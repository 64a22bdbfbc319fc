/*
 * Holds one flight decoded by kotlinx.serialization from JSON with snake_case keys, with its
 * scorers and players nested as lists.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only flight_id must be present; a missing key falls back to its default, so a bare payload gives
 * starting hole 1, current hole 0, round 1, "official" mode and no scorers or players.
 */
@Serializable
data class AdminFlightDto(
    @SerialName("flight_id") val flightId: Long,
    val label: String? = null,
    @SerialName("tee_time") val teeTime: String? = null,
    @SerialName("starting_hole") val startingHole: Int = 1,
    @SerialName("scorer_mode") val scorerMode: String = "official",
    @SerialName("current_hole") val currentHole: Int = 0,
    @SerialName("round_number") val roundNumber: Int = 1,
    val scorers: List<AdminScorerDto> = emptyList(),
    val players: List<AdminPlayerDto> = emptyList(),
)
