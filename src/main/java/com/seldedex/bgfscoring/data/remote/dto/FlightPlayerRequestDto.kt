/*
 * Request body carrying only a player id, serialized under the player_id key.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FlightPlayerRequestDto(
    @SerialName("player_id") val playerId: Long,
)
