/*
 * Maps one player's score on one hole from snake_case JSON keys; missing strokes or points decode
 * as null, and a missing picked_up decodes as false.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScoreDto(
    @SerialName("player_id") val playerId: Long,
    @SerialName("hole_number") val holeNumber: Int,
    val strokes: Int? = null,
    @SerialName("picked_up") val pickedUp: Boolean = false,
    @SerialName("stableford_points") val stablefordPoints: Int? = null
)
