/*
 * Holds one flight player's data, read from snake_case JSON keys.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing country becomes null, and a missing position becomes 1.
 */
@Serializable
data class FlightPlayerSummaryDto(
    @SerialName("player_id") val playerId: Long,
    val name: String,
    val country: String? = null,
    @SerialName("position_in_group") val positionInGroup: Int = 1
)
