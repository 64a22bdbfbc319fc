/*
 * Serializable confirmation keyed by snake_case JSON names; round and player ids must be present.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfirmationDto(
    @SerialName("round_id") val roundId: Long,
    @SerialName("player_id") val playerId: Long,
    @SerialName("confirmed_at") val confirmedAt: String? = null,
    @SerialName("total_strokes_snapshot") val totalStrokesSnapshot: Int? = null
)
