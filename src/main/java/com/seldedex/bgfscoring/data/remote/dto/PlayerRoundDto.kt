/*
 * Holds one player's round as read from JSON with kotlinx.serialization, mapping snake_case keys
 * onto camelCase properties. Round id, round number and tournament have no defaults, so they must
 * be present.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key missing from the JSON takes the property's default: no "holes_count" gives 18, no "status"
 * gives "scheduled", and no "holes_entered" gives 0.
 */
@Serializable
data class PlayerRoundDto(
    @SerialName("round_id")          val roundId: Long,
    @SerialName("round_number")      val roundNumber: Int,
    @SerialName("round_date")        val roundDate: String? = null,
    @SerialName("status")            val status: String = "scheduled",
    @SerialName("holes_count")       val holesCount: Int = 18,
    @SerialName("course")            val course: String? = null,
    @SerialName("tournament")        val tournament: TournamentDto,
    @SerialName("flight_label")      val flightLabel: String? = null,
    @SerialName("holes_entered")     val holesEntered: Int = 0,
    @SerialName("total_strokes")     val totalStrokes: Int? = null,
    @SerialName("stableford_points") val stablefordPoints: Int? = null,
    @SerialName("confirmed")         val confirmed: Boolean = false,
)
